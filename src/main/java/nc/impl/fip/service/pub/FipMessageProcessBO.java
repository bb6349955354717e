/*
 * Declares an empty class with no fields or methods.
 */
package nc.impl.fip.service.pub;

public class FipMessageProcessBO {

}
