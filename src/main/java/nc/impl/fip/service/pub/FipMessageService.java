/*
 * Exposes the accounting platform's message entry points. The array and single VO calls delegate
 * to FipMessageBO; the single call returns the first result or null. The JSON entry checks the
 * ufinterface object's required fields and converts it to XML with account, billtype, groupcode
 * and sender attributes on the root. It writes that XML to a uniquely named file, posts the file
 * to this server's XChangeServlet, and deletes the file afterwards. The reply's successful
 * attribute and sendresult nodes become a map with success, errMsg or content keys.
 */
package nc.impl.fip.service.pub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nc.bcmanage.bs.IBusiCenterManageService;
import nc.bcmanage.vo.BusiCenterVO;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.impl.fip.resource.vo.ItemXMLVO;
import nc.impl.fip.resource.vo.UfinterfaceXMLVO;
import nc.pubitf.fip.service.IFipMessageService;
import nc.vo.fip.pub.IPPortUtil;
import nc.vo.fip.service.FipMessageVO;
import nc.vo.fip.service.FipMsgResultVO;
import nc.vo.jcom.xml.XMLUtil;
import nc.vo.jsonxml.util.JsonXmlUtil;
import nc.vo.pfxx.pub.PostFile;
import nc.vo.pfxx.pub.SendResult;
import nc.vo.pub.BusinessException;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 *         会计平台业务方接口<br>
 */
public class FipMessageService implements IFipMessageService {

	/**
	 * 会计平台单据生成
	 *
	 * fipmessagevo - 会计平台进账信息<br>
	 * return FipMsgResultVO - 返回结果ResultVO
	 */
	@Override
	public FipMsgResultVO sendMessage(FipMessageVO fipmessagevo) throws BusinessException {
		// Wraps the VO in a one-element array; a null or empty result array yields null.
		FipMsgResultVO[] rs = sendMessages(new FipMessageVO[] { fipmessagevo });
		if (rs == null || rs.length == 0)
			return null;
		return rs[0];
	}

	/**
	 * 会计平台单据生成 fipmessagevo[] - 会计平台进账信息<br>
	 * FipMessageVO[] return FipMsgResultVO[] - 返回结果ResultVO
	 */
	@Override
	public FipMsgResultVO[] sendMessages(FipMessageVO[] fipmessagevo) throws BusinessException {
		return new FipMessageBO().sendMessages(fipmessagevo);
	}

	@Override
	public FipMsgResultVO[] sendSumMessages(FipMessageVO[] fipmessagevo) throws BusinessException {
		// Same path as sendMessages, but passes true as the second argument.
		return new FipMessageBO().sendMessages(fipmessagevo, true);
	}

	@Override
	public Map<String, Object> sendMessage(JSONObject jsonobject) throws BusinessException {
		// 返回结果
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Reparsing the string form gives a separate copy, so the key removals below leave the
		// caller's object unchanged.
		jsonobject = JSONObject.parseObject(jsonobject.toString());
		JSONObject obj = (JSONObject) jsonobject.get("ufinterface");
		// Validation failures return a map with success false and the joined messages instead of
		// throwing.
		String errorMsg = checkMessageJson(obj);
		// 判断必填属性是否存在及正确
		if (errorMsg != null && errorMsg.length() > 0) {
			resultMap.put("success", false);
			resultMap.put("errMsg", errorMsg);
			return resultMap;
		}
		// A missing sender or billtype becomes an empty string in the root attributes; groupcode
		// is required by the check, so it is taken as is.
		String sender = obj.getString("sender") == null ? "" : obj.getString("sender");
		String billtype = obj.getString("billtype") == null ? "" : obj.getString("billtype");
		String groupcode = obj.getString("groupcode");
		String acountCode = InvocationInfoProxy.getInstance().getBizCenterCode();
		// obj is the same object later mapped to UfinterfaceXMLVO, so these keys are kept out of
		// the conversion and written as root attributes instead.
		obj.remove("sender");
		obj.remove("billtype");
		obj.remove("groupcode");
		// 使用时间戳和随机标识生成文件名
		String fileName = System.currentTimeMillis() + "_" + UUID.randomUUID() + ".xml";
		File file = new File(fileName);
		// When the invocation context has no business center code, the first center from the
		// manage service is used; if there is none, the account stays null and is written as the
		// text null.
		if (acountCode == null) {
			IBusiCenterManageService bizCenterService = (IBusiCenterManageService) NCLocator.getInstance().lookup(
					IBusiCenterManageService.class);
			BusiCenterVO[] centerVOs = bizCenterService.getBusiCenterVOs();
			if (centerVOs != null && centerVOs.length > 0) {
				acountCode = centerVOs[0].getCode();
			}
		}

		// 解析body内容,以便于处理item数组与json中的对象item重复解析异常
		List<ItemXMLVO> bodies = null;
		// Each entry's item object in billhead.bodies becomes one ItemXMLVO, and the list replaces
		// the mapped bodies.
		if (jsonobject.getJSONObject("ufinterface") != null
				&& jsonobject.getJSONObject("ufinterface").getJSONObject("bill") != null) {
			JSONObject billJsonObject = jsonobject.getJSONObject("ufinterface").getJSONObject("bill")
					.getJSONObject("billhead");
			if (billJsonObject != null) {

				JSONArray jsonArray = billJsonObject.getJSONArray("bodies");
				if (jsonArray != null && !jsonArray.isEmpty()) {
					bodies = new ArrayList<ItemXMLVO>(jsonArray.size());
					for (Object object : jsonArray) {
						JSONObject itemJson = (JSONObject) object;
						bodies.add(itemJson.getObject("item", ItemXMLVO.class));
					}

				}
			}
		}

		UfinterfaceXMLVO object = jsonobject.getObject("ufinterface", UfinterfaceXMLVO.class);
		// Bodies are replaced only when the raw JSON had at least one entry; otherwise the mapped
		// value stays.
		if (bodies != null && bodies.size() > 0) {
			object.getBill().getBillhead().setBodies(bodies);
		}

		// JSONObject转Xml
		String xml = JsonXmlUtil.JsonToXml(object);
		String ufinterfaceStr = "<ufinterface account=\"" + acountCode + "\" billtype=\"" + billtype
				+ "\" filename=\"\" groupcode=\"" + groupcode
				+ "\" isexchange=\"Y\" replace=\"Y\" roottag=\"\" sender=\"" + sender + "\">";
		// Only the exact tag <ufinterface> is replaced, so the header attributes are added only
		// when the converter writes the root with no attributes.
		xml = xml.replace("<ufinterface>", ufinterfaceStr);

		// 生成文件
		if (!file.exists()) {
			try {
				file.createNewFile();
				file.setExecutable(false);
				file.setReadable(true);
				file.setWritable(true);

			} catch (IOException e) {
				// A file creation failure is wrapped as a business exception.
				ExceptionUtils.wrappBusinessException(e.getMessage(), e);
			}
		}
		try (ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				FileOutputStream outputStream = new FileOutputStream(file);) {
			SAXReader saxReader = new SAXReader();
			// Disallowing DOCTYPE declarations keeps the parser from reading a DTD or entity
			// declarations while parsing the generated XML.
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = null;// 构造Document
			document = saxReader.read(inputStream);
			Element element = document.getRootElement();// 获得Document的根节点
			List<Element> elements01List = element.elements();// 根节点的子节点集合
			// Each bill element gets an id attribute equal to the text of a billCode child of its
			// billhead; with several billCode children, the last one wins.
			for (Element element01 : elements01List) {
				if ("bill".equals(element01.getName())) {
					List<Element> elements02List = element01.elements();// 获取bill节点的子节点集合
					for (Element element02 : elements02List) {
						if ("billhead".equals(element02.getName())) {
							List<Element> elements03List = element02.elements();// 获取billhead节点的子节点集合
							for (Element element03 : elements03List) {
								if ("billCode".equals(element03.getName())) {// 取出billCode节点的值
									String billCode = element03.getText();
									element01.addAttribute("id", billCode);// 设置id=billCode的属性和值
								}
							}
						}

					}
				}
			}
			OutputFormat xmlFormat = OutputFormat.createPrettyPrint();
			// The document declaration and the writer both use UTF-8, matching the bytes read
			// above.
			document.setXMLEncoding("UTF-8");
			xmlFormat.setEncoding("UTF-8");
			XMLWriter writer = new XMLWriter(outputStream, xmlFormat);
			writer.write(document);
			// Closing the writer flushes the file before it is posted.
			writer.close();

			// 外部xml导入接口对应NC服务的访问路径
			// http://ip:port/service/XChangeServlet?account=[帐套编码]&groupcode=[集团编码]，
			String IPAddress = IPPortUtil.getLocalIP();
			String port = IPPortUtil.getLocalPort();
			// Targets the XChangeServlet on this server's own address and port, with account and
			// groupcode as query parameters.
			String url = "http://" + IPAddress + ":" + port + "/service/XChangeServlet?account=";
			url = url + acountCode;
			url = url + "&groupcode=";
			url = url + groupcode;

			// A null SendResult leaves the map empty, with no success key.
			SendResult sendToPfxx = PostFile.sendFileWithResults(file, url, "MSGINF", null, false, null);
			if (sendToPfxx != null) {
				org.w3c.dom.Document respDoc = sendToPfxx.getBackDoc();
				org.w3c.dom.Element root = respDoc == null ? null : respDoc.getDocumentElement();
				// A missing reply document, a missing root or a successful attribute other than Y
				// counts as failure.
				if (root == null || !"Y".equalsIgnoreCase(root.getAttribute("successful"))) {
					resultMap.put("success", false);
					org.w3c.dom.Document backDoc = sendToPfxx.getBackDoc();
					if (backDoc != null) {
						NodeList sendresultNodeList = backDoc.getElementsByTagName("sendresult");
						if (sendresultNodeList != null && sendresultNodeList.getLength() > 0) {
							// Every sendresult that has both resultcode and resultdescription
							// writes errMsg, so the last one is kept.
							for (int i = 0; i < sendresultNodeList.getLength(); i++) {
								Node sendresultNode = sendresultNodeList.item(i);
								Node resultCode = XMLUtil.getChildNodeOf(sendresultNode, "resultcode");
								Node resultDesc = XMLUtil.getChildNodeOf(sendresultNode, "resultdescription");
								if (resultDesc != null && resultCode != null) {
									String valueOf = XMLUtil.getValueOf(resultDesc);
									resultMap.put("errMsg", valueOf);
								}

							}

						}
					}
				} else {
					resultMap.put("success", true);
					org.w3c.dom.Document backDoc = sendToPfxx.getBackDoc();
					if (backDoc != null) {
						NodeList sendresultNodeList = backDoc.getElementsByTagName("sendresult");
						if (sendresultNodeList != null && sendresultNodeList.getLength() > 0) {
							// On success, only the first sendresult's content is returned.
							Node sendresultNode = sendresultNodeList.item(0);
							Node content = XMLUtil.getChildNodeOf(sendresultNode, "content");
							if (content != null) {
								String valueOf = XMLUtil.getValueOf(content);
								resultMap.put("content", valueOf);
							}

						}
					}
				}

			}
		} catch (Throwable e) {
			ExceptionUtils.wrappBusinessException(e.getMessage(), e);
			// This return runs only if wrappBusinessException returns normally.
			return null;
		} finally {
			// The file is deleted whether the post succeeded or failed.
			try {
				// 删除文件
				if (file != null && file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				ExceptionUtils.wrappBusinessException(e.getMessage(), e);
			}
		}
		return resultMap;
	}

	/**
	 * ufinterface args
	 *
	 * @param obj
	 *            JSONObject报文内容
	 * @return 错误信息
	 */
	private String checkMessageJson(JSONObject obj) {
		// Collects every missing or invalid field as a localized message followed by CRLF; an
		// empty string means the message passed.
		StringBuilder errMsg = new StringBuilder();
		// 判断必填属性是否存在sender、billtype、groupcode
		if (isEmpty(obj, "sender")) {
			errMsg.append(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0601"))
					.append("\r\n");
		}
		if (isEmpty(obj, "billtype")) {
			errMsg.append(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0602"))
					.append("\r\n");
		}
		if (isEmpty(obj, "groupcode")) {
			errMsg.append(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0603"))
					.append("\r\n");
		}
		if (!isEmpty(obj, "bill")) {
			JSONObject billObj = obj.getJSONObject("bill");
			if (!isEmpty(billObj, "billhead")) {
				JSONObject headObj = billObj.getJSONObject("billhead");
				// messageType must parse as an int, so values such as 1.0 or an empty string are
				// reported.
				if (isEmpty(headObj, "messageType") || !isInteger(headObj.getString("messageType"))) {
					errMsg.append(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0604"))
							.append("\r\n");
				} else {
					Integer messageType = Integer.parseInt(headObj.getString("messageType"));
					// message_type为1 :验证relationid
					if (messageType.intValue() == FipMessageVO.MESSAGETYPE_DEL) {
						if (isEmpty(headObj, "relationID")) {
							errMsg.append(
									nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0605"))
									.append("\r\n");
						}
						// 其他的informatin 都可以为空 不处理
					}
					// 其他message_type：验证pk_org,relationid,billcode,billmoney
					else {
						if (isEmpty(headObj, "pk_org")) {
							errMsg.append(
									nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0606"))
									.append("\r\n");
						}
						if (isEmpty(headObj, "relationID")) {
							errMsg.append(
									nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0605"))
									.append("\r\n");
						}
						if (isEmpty(headObj, "billCode")) {
							errMsg.append(
									nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0607"))
									.append("\r\n");
						}
						if (isEmpty(headObj, "billMoney")) {
							errMsg.append(
									nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0608"))
									.append("\r\n");
						}
					}
				}
			} else {
				// A missing bill and a missing billhead report the same message, 01017prv-0609.
				errMsg.append(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0609"))
						.append("\r\n");
			}
		} else {
			errMsg.append(nc.vo.ml.NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0609"))
					.append("\r\n");
		}
		return errMsg.toString();
	}

	/**
	 * 判断keyName对应的JSONObject的value是否为空
	 *
	 * @param obj
	 * @param keyName
	 * @return
	 */
	private boolean isEmpty(JSONObject obj, String keyName) {
		// An absent key, a null value and an empty string all count as empty; whitespace does not.
		if (obj == null || !obj.containsKey(keyName) || obj.getString(keyName) == null
				|| "".equals(obj.getString(keyName)))
			return true;
		return false;
	}

	/**
	 * Uses Integer.parseInt, so values outside the int range, decimals or surrounding spaces fail.
	 */
	private boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
