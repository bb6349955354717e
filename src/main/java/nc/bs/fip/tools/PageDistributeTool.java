package nc.bs.fip.tools;

/**
 * 分页分配工具类
 * 
 *
 */
public class PageDistributeTool {

}
