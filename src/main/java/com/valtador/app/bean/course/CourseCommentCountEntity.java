/*
 * Serializable holder for a course's rating counts (good, middle, bad, total) and a float score
 * gdu, filled by setters or by the five-argument constructor.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

public class CourseCommentCountEntity implements Serializable {

	private float gdu;
	private int good;
	private int middle;
	private int bad;
	private int total;

	public CourseCommentCountEntity() {
		super();
	}

	public int getBad() {
		return bad;
	}

	public float getGdu() {
		return gdu;
	}

	public int getGood() {
		return good;
	}

	public int getMiddle() {
		return middle;
	}

	public int getTotal() {
		return total;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

	public void setGdu(float gdu) {
		this.gdu = gdu;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public void setMiddle(int middle) {
		this.middle = middle;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Arguments go in the order gdu, good, middle, bad, total. Nothing checks that total equals
	 * good + middle + bad, so counts of 3, 1 and 1 with a total of 4 are kept exactly as given.
	 */
	public CourseCommentCountEntity(float gdu, int good, int middle, int bad, int total) {
		super();
		this.gdu = gdu;
		this.good = good;
		this.middle = middle;
		this.bad = bad;
		this.total = total;
	}

}
