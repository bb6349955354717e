/*
 * Maps a class type ID to an accessor for base data that DocViewListQueryImpl tries when
 * GeneralAccessorFactory returns no data for that ID.
 */
package fendetor.pubimpl.fip.viewdoc;

import nc.pubitf.bd.accessor.IGeneralAccessor;
import nc.vo.bd.accessor.NullGeneralAccessor;
import nc.vo.jcom.lang.StringUtil;

public class FIPAccessorFactory {
	/**
	 * A null or blank ID returns null, while any unlisted ID returns the shared
	 * NullGeneralAccessor instance, so callers get null only for empty input. Each listed ID
	 * yields a new accessor on every call.
	 */
	public static IGeneralAccessor getAccessor(String classTypeID) {
		if (StringUtil.isEmptyWithTrim(classTypeID)) {
			return null;
		}
		IGeneralAccessor accessor = null;
		// A switch on a String compares with equals, so an ID matches only when it is exactly
		// equal, case included.
		switch (classTypeID) {
		// These three IDs share BillTypeGeneralAccessor; every other case maps one ID to one
		// accessor class.
		case "b0fa41cd-a649-4309-b685-d341a5d1b0ed":
		case "6edf6c72-3f1a-4474-805e-0e11763abd74":
		case "74f13f3d-21cd-4800-9c7c-053f14ceb8dc":
			accessor = new BillTypeGeneralAccessor();
			break;
		case "7717f1a3-b777-454e-abb5-ef8705a0f0c2":
			accessor = new BusiTypeGeneralAccessor();
			break;
		case "8f9da686-3584-4dc5-ae17-643432a480c3":
			accessor = new AcctypeGeneralAccessor();
			break;
		case "7b07b508-6f3b-4314-a1dc-cdbcf39afded":
			accessor = new AccperiodMonthGeneralAccessor();
			break;
		case "48ef10ad-809c-4ed8-96e4-121433ba50db":
			accessor = new ArGeneralAccessor();
			break;
		case "7f93ca1b-df23-4153-9e8c-736f5ba16ccf":
			accessor = new ApGeneralAccessor();
			break;
		case "b0a8c85e-67a2-4f2d-8b1c-f69029b0d929":
			accessor = new ElementTypeGeneralAccessor();
			break;
		case "76bdf18d-d6f2-43ee-acea-7961ea72d995":
			accessor = new ElementSystemGeneralAccessor();
			break;
		case "091b5f42-1340-4bc5-8edd-cc5574834f54":
			accessor = new FactorChartGeneralAccessor();
			break;
		case "31d9cc1a-c93a-4b7e-9753-99f238c23d88":
			accessor = new AccchartGeneralAccessor();
			break;
		case "12d8cb92-64ee-468f-bdfd-5a2f3246ac33":
			accessor = new CBSGeneralAccessor();
			break;
		case "d9e3a5b6-aa63-4210-8f15-25436ab94bcc":
			accessor = new FinVarGeneralAccessor();
			break;
		case "d3d946fd-7ee3-4d72-9bd7-f9d254f9d084":
			accessor = new RecPayTypeGeneralAccessor();
			break;
		case "b26fa3cb-4087-4027-a3b6-c83ab2a086a9":
			accessor = new FipDeptGeneralAccessor();
			break;
		case "66ed0cf6-e260-4f39-8fbb-172260efd677":
			accessor = new FipDeptVersionGeneralAccessor();
			break;
		case "40d39c26-a2b6-4f16-a018-45664cac1a1f":
			accessor = new FipPsndocGeneralAccessor();
			break;
		default:
			accessor = NullGeneralAccessor.getInstance();
			break;
		}
		return accessor;
	}
}
