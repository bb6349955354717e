/*
 * Checks batch value objects for required attributes that are null and builds a localized,
 * multi-line error message. The public validata checks the added objects first and then the
 * updated ones. The private overload reports, for each object, its position and the bracketed
 * names of its null fields. getMultiLangTextFieldName maps a field name to a language-specific
 * name by appending the current language sequence.
 */
package nc.impl.fip.pub.tools;

import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.ml.MultiLangContext;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class NullFieldValidator {
	/**
	 * 表头非空校验
	 * @param batchvo
	 * @param notnullfields
	 * @return
	 */
	public static String validata(BatchOperateVO batchvo, String[]  notnullfields){
		String rs = null;;
		StringBuffer sb = new StringBuffer();
		if(notnullfields!=null){
			Object[] objs = batchvo.getAddObjs();
			if(objs!=null){
				int[] addIndexs=batchvo.getAddIndexs();
				// When the batch supplies add indexes, they replace the array position in the
				// message, so each row is reported by its batch index.
				String validata = validata(objs, notnullfields,addIndexs);
				if(validata!=null){
					sb.append(validata);
				}
				
			}
			objs = batchvo.getUpdObjs();
			if(objs!=null){
				int[] indexs=batchvo.getUpdIndexs();
				String validata = validata(objs, notnullfields,indexs);
				if(validata!=null){
					sb.append(validata);
				}
				
			}
		}
		// Returns null when nothing is missing; otherwise a localized header line comes before the
		// details.
		if(sb.length()>0){
			rs = NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017prv-0034")
			+"\n"+sb.toString()
			;
		}
		return rs;
	}
	
	/**
	 * 非空校验
	 * @param vos
	 * @param notnullfields
	 * @param indexes
	 * @return
	 */
	private static String validata(Object[] vos, String[] notnullfields, int[] indexes){
		StringBuffer sb = new StringBuffer();
		if(notnullfields!=null){
			for(int i = 0;i< vos.length;i++){
				CircularlyAccessibleValueObject object = (CircularlyAccessibleValueObject)vos[i];
				if(object!=null){
					StringBuffer sb1 = new StringBuffer();
					for(int j = 0; j<notnullfields.length;j++){
						Object attributeValue = object.getAttributeValue(notnullfields[j]);
						if(attributeValue==null){
							sb1.append("[").append(notnullfields[j]).append("]").append(",");
						}
					}
					if(sb1.length()>0){
						// When indexes is null, the loop position i is reported instead.
						if(null==indexes){
							sb.append(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017pub-0101",null,new String[]{String.valueOf(i)}));
						}else{
							sb.append(NCLangRes4VoTransl.getNCLangRes().getStrByID("1017prv_0", "01017pub-0101",null,new String[]{String.valueOf(indexes[i])}));
						}
						// Drops the trailing comma, so "[code],[name]," becomes "[code],[name]".
						sb1.deleteCharAt(sb1.length()-1);
						sb.append(sb1).append("\n");
					}
				}
			}
		}
		return sb.length()>0?sb.toString():null;
	}
	
	public static String getMultiLangTextFieldName(String name) {
		int currLangIndex = MultiLangContext.getInstance().getCurrentLangSeq();
		// Language sequence 1 uses the bare name; for example, sequence 2 turns name into name2.
		if(currLangIndex == 1) {
			return name;
		}else {
			return name + currLangIndex;
		}
	}
}
