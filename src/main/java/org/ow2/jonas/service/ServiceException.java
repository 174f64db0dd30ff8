/*
 * Unchecked, so start and stop can declare it without callers catching it.
 */
package org.ow2.jonas.service;

public class ServiceException extends RuntimeException {
}
