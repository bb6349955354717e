/* Stand-in for the host platform's metadata association kinds. */
package nc.md.common;

public enum AssociationKind {
	Composite, Dependency
}
