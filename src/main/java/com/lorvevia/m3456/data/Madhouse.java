/*
 * Holds one ad request and the ad it returned: ids of the ad slot, the request and the client, a
 * return code, the image size and type, image and click URLs, display texts, and two lists of
 * tracking links. It is plain data, with a setter and a getter per field and no checks on any
 * value.
 */
package com.lorvevia.m3456.data;

import java.util.List;

public class Madhouse {
    private String  adspaceid;// 广告位id
    private String bid;// 广告请求id
    private String  cid;// 客户端Mac或IMEI的MD5
    /**
     * The int fields start at 0 until set, so a 0 cannot be told apart from a value that was never
     * filled.
     */
    private int returncode;// 服务器返回的错误码
    private int  adwidth;// 返回广告图片的宽度
    private int  adheight;// 返回广告图片的高度
    private int adtype;// 返回广告类型
    private String imgurl;// 返回广告图片路径
    private String clickurl;// 返回广告点击路径
    /**
     * The list setters store the caller's list object itself, so later changes to that list show
     * through the getters.
     */
    private List<String> imgtracking;// 返回广告图片曝光时候的监测链接
    private List<String> thclkurl;// 返回点击时候的检测链接
    private String displaytitle;// 返回广告标题
    private String displaytext;// 返回广告内容

    public void setAdspaceid(String adspaceid) {
        this.adspaceid = adspaceid;
    }

    public String getAdspaceid() {
        return adspaceid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBid() {
        return bid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setAdwidth(int adwidth) {
        this.adwidth = adwidth;
    }

    public int getAdwidth() {
        return adwidth;
    }

    public void setAdheight(int adheight) {
        this.adheight = adheight;
    }

    public int getAdheight() {
        return adheight;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setImgtracking(List<String> imgtracking) {
        this.imgtracking = imgtracking;
    }

    public List<String> getImgtracking() {
        return imgtracking;
    }

    public void setThclkurl(List<String> thclkurl) {
        this.thclkurl = thclkurl;
    }

    public List<String> getThclkurl() {
        return thclkurl;
    }

    public void setDisplaytitle(String displaytitle) {
        this.displaytitle = displaytitle;
    }

    public String getDisplaytitle() {
        return displaytitle;
    }

    public void setDisplaytext(String displaytext) {
        this.displaytext = displaytext;
    }

    public String getDisplaytext() {
        return displaytext;
    }
}
