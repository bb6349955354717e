/* Stand-in for the host platform's metadata persistence query service: the reads of MDPersistenceService. */
package nc.md.persist.framework;

public class MDPersistenceQueryStandin extends MDPersistenceService {
}
