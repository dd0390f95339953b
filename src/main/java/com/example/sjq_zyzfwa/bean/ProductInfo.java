/*
 * Carries one product record in private fields that are reached only through getters and setters.
 * Each setter overwrites its field with no checks, so zero or negative counts and ids are kept as
 * given. Until they are set, ints read 0 and strings read null. The two dates are plain text, and
 * nothing here parses them or checks their format.
 */
package com.example.sjq_zyzfwa.bean;

public class ProductInfo {

	private int Id;
	private int ProductType;
	/**
	 * ExchangeIntegral, Total and Status are plain ints, so a value such as -5 passed to a setter
	 * is stored unchanged and returned by the matching getter.
	 */
	private int ExchangeIntegral;
	private int Total;
	private int Status;
	private String ProductName;
	private String Descriptions;
	private String ProductImage;
	/**
	 * CreateDate and DownLineDate come back exactly as they were set, for example an empty string
	 * stays empty rather than becoming null.
	 */
	private String CreateDate;
	private String DownLineDate;
	private String Remark;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getProductType() {
		return ProductType;
	}
	public void setProductType(int productType) {
		ProductType = productType;
	}
	public int getExchangeIntegral() {
		return ExchangeIntegral;
	}
	public void setExchangeIntegral(int exchangeIntegral) {
		ExchangeIntegral = exchangeIntegral;
	}
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getDescriptions() {
		return Descriptions;
	}
	public void setDescriptions(String descriptions) {
		Descriptions = descriptions;
	}
	public String getProductImage() {
		return ProductImage;
	}
	public void setProductImage(String productImage) {
		ProductImage = productImage;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getDownLineDate() {
		return DownLineDate;
	}
	public void setDownLineDate(String downLineDate) {
		DownLineDate = downLineDate;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
	
	
	
}
