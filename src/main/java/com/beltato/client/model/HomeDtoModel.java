/*
 * Flat set of counters (all users, blacklist, consults, doctor and user complaints, favourites,
 * new users, shares) stored as ints, with revenue and satisfaction stored as strings. Each value
 * is set and read directly, with no totals or checks.
 */
package com.beltato.client.model;

public class HomeDtoModel{
	private int allUser;
	private int blacklist;
	private int consult;
	private int doctorComplaint;
	private int favorites;
	private int newUser;
	/**
	 * revenue, like satisfaction, is kept as the text it was given. No number parsing or
	 * formatting happens here, and the int counters read 0 when unset.
	 */
	private String revenue;
	private int share;
	private int userComplaint;
	/** 满意度 **/
	private String satisfaction;
	
	
	


	public int getAllUser() {
		return allUser;
	}
	public void setAllUser(int allUser) {
		this.allUser = allUser;
	}
	public int getBlacklist() {
		return blacklist;
	}
	public void setBlacklist(int blacklist) {
		this.blacklist = blacklist;
	}
	public int getConsult() {
		return consult;
	}
	public void setConsult(int consult) {
		this.consult = consult;
	}
	public int getDoctorComplaint() {
		return doctorComplaint;
	}
	public void setDoctorComplaint(int doctorComplaint) {
		this.doctorComplaint = doctorComplaint;
	}
	public int getFavorites() {
		return favorites;
	}
	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}
	public int getNewUser() {
		return newUser;
	}
	public void setNewUser(int newUser) {
		this.newUser = newUser;
	}
	public String getRevenue() {
		return revenue;
	}
	public void setRevenue(String revenue) {
		this.revenue = revenue;
	}
	public int getShare() {
		return share;
	}
	public void setShare(int share) {
		this.share = share;
	}
	public int getUserComplaint() {
		return userComplaint;
	}
	public void setUserComplaint(int userComplaint) {
		this.userComplaint = userComplaint;
	}
	public String getSatisfaction() {
		return satisfaction;
	}
	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}
	}
