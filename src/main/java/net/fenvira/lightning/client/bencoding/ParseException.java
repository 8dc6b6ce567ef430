/*
 * A checked exception declaring no fields or constructors of its own.
 */
package net.fenvira.lightning.client.bencoding;

public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;
}
