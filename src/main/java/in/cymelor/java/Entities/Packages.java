package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * One record type for a package, a feature row, an add-on row and billing details. Every
 * value except packageId and striked is kept as text.
 */
public class Packages implements Serializable {

    private String feature;
    private String featureValue;
    private boolean striked;
    private int packageId;
    private String packageName;
    private String netTotal;
    private String actualPrice;
    private String offeredPrice;
    private String startDate;
    private String endDate;
    private String addOnName;
    private String addOnAmount;
    private String billingAddress;
    private String serviceCharge;
    private String gstPrice;
    private String adAmount;
    private String adGst;
    private String subTotal;
    private String appliedOffer;
    private String savedAmount;
    private String pdfUrl;
    private String pdfName;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getFeatureValue() {
        return featureValue;
    }

    public void setFeatureValue(String featureValue) {
        this.featureValue = featureValue;
    }

    public boolean isStriked() {
        return striked;
    }

    public void setStriked(boolean striked) {
        this.striked = striked;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(String netTotal) {
        this.netTotal = netTotal;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getOfferedPrice() {
        return offeredPrice;
    }

    public void setOfferedPrice(String offeredPrice) {
        this.offeredPrice = offeredPrice;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAddOnName() {
        return addOnName;
    }

    public void setAddOnName(String addOnName) {
        this.addOnName = addOnName;
    }

    public String getAddOnAmount() {
        return addOnAmount;
    }

    public void setAddOnAmount(String addOnAmount) {
        this.addOnAmount = addOnAmount;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getGstPrice() {
        return gstPrice;
    }

    public void setGstPrice(String gstPrice) {
        this.gstPrice = gstPrice;
    }

    public String getAdAmount() {
        return adAmount;
    }

    public void setAdAmount(String adAmount) {
        this.adAmount = adAmount;
    }

    public String getAdGst() {
        return adGst;
    }

    public void setAdGst(String adGst) {
        this.adGst = adGst;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getAppliedOffer() {
        return appliedOffer;
    }

    public void setAppliedOffer(String appliedOffer) {
        this.appliedOffer = appliedOffer;
    }

    public String getSavedAmount() {
        return savedAmount;
    }

    public void setSavedAmount(String savedAmount) {
        this.savedAmount = savedAmount;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }
}
