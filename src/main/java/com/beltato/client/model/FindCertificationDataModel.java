/*
 * Holds a doctor's certification status together with certificate image references and remarks,
 * all read and written through plain accessors without checks.
 */
package com.beltato.client.model;

public class FindCertificationDataModel extends AbstractBaseModel {
	private static final long serialVersionUID = 4757123139279938338L;
	/**
	 * Primitive int, so it reads 0 before any value is set; the class does not define which values
	 * mean what.
	 */
	private int doctorCertificationStatus;
	/**
	 * Three separate image strings are kept. Nothing here ties certificateImage to the front or
	 * reverse fields, and each is null until set.
	 */
	private String certificateImage;
	private String certificateFrontImage ;
	private String certificateReverseImage ;
	private String certificationRemarks;

	public int getDoctorCertificationStatus() {
		return doctorCertificationStatus;
	}

	public void setDoctorCertificationStatus(int doctorCertificationStatus) {
		this.doctorCertificationStatus = doctorCertificationStatus;
	}

	public String getCertificateImage() {
		return certificateImage;
	}

	public void setCertificateImage(String certificateImage) {
		this.certificateImage = certificateImage;
	}

	public String getCertificateFrontImage() {
		return certificateFrontImage;
	}

	public void setCertificateFrontImage(String certificateFrontImage) {
		this.certificateFrontImage = certificateFrontImage;
	}

	public String getCertificateReverseImage() {
		return certificateReverseImage;
	}

	public void setCertificateReverseImage(String certificateReverseImage) {
		this.certificateReverseImage = certificateReverseImage;
	}

	public String getCertificationRemarks() {
		return certificationRemarks;
	}

	public void setCertificationRemarks(String certificationRemarks) {
		this.certificationRemarks = certificationRemarks;
	}
	
	

}
