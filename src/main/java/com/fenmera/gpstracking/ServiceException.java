/*
 * Checked exception that carries only a message, handed to Exception.
 */
package com.fenmera.gpstracking;

public class ServiceException extends Exception {
	public ServiceException(String msg) {
		super(msg);
	}
}
