/*
 * Checked exception that carries an HTTP status code, defaulting to -1.
 */
package br.com.bellalio.android.framework.exception;

public class AsyncHttpException extends Exception {

	int statusCode = -1;
}
