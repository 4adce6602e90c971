/*
 * Holds a random code string and an integer validation value as a serializable bean, read and
 * written only through its accessors.
 */
package com.valtador.app.bean.login;

import java.io.Serializable;

public class CodeEntity implements Serializable
{
	private String randCode = null;
	/**
	 * Defaults to -1, and randCode to null, until a setter runs.
	 */
	private int validation = -1;


	public String getRandCode() {
		return randCode;
	}

	public int getValidation() {
		return validation;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}

	public void setValidation(int validation) {
		this.validation = validation;
	}

}
