/* Stand-in for the host's org-creation payload carried by the "createorg" event. */
package nc.vo.sm.createcorp;

public class CreateOrgInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private CreatecorpVO[] createcorpVOs;

	public CreatecorpVO[] getCreatecorpVOs() {
		return createcorpVOs;
	}

	public void setCreatecorpVOs(CreatecorpVO[] createcorpVOs) {
		this.createcorpVOs = createcorpVOs;
	}
}
