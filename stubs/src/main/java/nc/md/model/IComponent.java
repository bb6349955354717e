/* Stand-in for the host platform's metadata component (md_component): its primary entity. */
package nc.md.model;

public interface IComponent {
	IBusinessEntity getPrimaryBusinessEntity();
}
