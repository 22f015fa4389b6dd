/*
 * Data model for one audio track as the audio API returns it, plus rules that decide whether this
 * device may show the track. Equality and hashing use only the id, so copies with different fields
 * count as the same track in lists and hash sets. isShow first calls isContentTest, which looks up
 * the track's content_test key among the current Device's content tests. It then compares the
 * track's grade with the device grade.
 */
package com.lorvevia.m3456.data.audio;

import com.lorvevia.m3456.data.ContentTest;
import com.lorvevia.m3456.data.Device;

public class AudioModel {

    /**
     * No constructor sets this flag, so it stays false until setFromDownload is called.
     */
    private boolean fromDownload = false;

    private int id;

    private String name;

    private String image;

    private String resource;

    private int play_count;

    private int age_type;

    private int copyright_type;

    private String copyright_name;

    private String singer;

    private int authorize;

    private int status;

    private String lrc_file_url;

    /**
     * duration and grade are package-private and the full constructor leaves them at 0; grade 0
     * means isShow applies no grade limit.
     */
    float duration;

    int grade;

    /**
     * Key of a content test; null means the track is not tied to any test and always passes
     * isContentTest.
     */
    private String content_test;

    public AudioModel(){}

    /**
     * Leaves duration, grade, content_test and fromDownload at their defaults, so a track built
     * here has no content test and no grade limit.
     */
    public AudioModel(int id, String name, String image, String resource, int play_count, int age_type, int copyright_type, String copyright_name, String singer, int authorize, int status, String lrc_file_url) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.singer = singer;
        this.authorize = authorize;
        this.status = status;
        this.lrc_file_url = lrc_file_url;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return this.id;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void setImage(String image){
        this.image = image;
    }

    public String getImage(){
        return this.image;
    }

    public void setResource(String resource){
        this.resource = resource;
    }

    public String getResource(){
        return this.resource;
    }

    public void setPlayCount(int play_count){
        this.play_count = play_count;
    }

    public int getPlayCount(){
        return this.play_count;
    }

    public void setAgeType(int age_type){
        this.age_type = age_type;
    }

    public int getAgeType(){
        return this.age_type;
    }

    public void setCopyrightType(int copyright_type){
        this.copyright_type = copyright_type;
    }

    public int getCopyrightType(){
        return this.copyright_type;
    }

    public void setCopyrightName(String copyright_name){
        this.copyright_name = copyright_name;
    }

    public String getCopyrightName(){
        return this.copyright_name;
    }

    public void setSinger(String singer){
        this.singer = singer;
    }

    public String getSinger(){
        return this.singer;
    }

    public void setAuthorize(int authorize){
        this.authorize = authorize;
    }

    public int getAuthorize(){
        return this.authorize;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public int getStatus(){
        return this.status;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getLrc_file_url() {
        return lrc_file_url;
    }

    public void setLrc_file_url(String lrc_file_url) {
        this.lrc_file_url = lrc_file_url;
    }

    public boolean isFromDownload() {
        return fromDownload;
    }

    public void setFromDownload(boolean fromDownload) {
        this.fromDownload = fromDownload;
    }

    public String getContent_test() {
        return content_test;
    }

    public void setContent_test(String content_test) {
        this.content_test = content_test;
    }

    /**
     * Only ids are compared; two tracks with id 7 are equal even if their name, resource or singer
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AudioModel) {
            AudioModel temp = (AudioModel) obj;
            if (temp != null && temp.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the id as the hash so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * A null key returns true. Otherwise the first device content test with the same id decides
     * through isEnabled. A missing Device, a null test list or no matching id all return false;
     * for example key "a" with that test disabled returns false.
     */
    public boolean isContentTest() {
        if (this.content_test == null) {
            return true;
        }
        Device device = Device.getCurrent();
        if (device == null || device.getContent_tests() == null) {
            return false;
        }
        for (ContentTest ct : device.getContent_tests()) {
            if (ct.getId().equals(content_test)) {
                return ct.isEnabled();
            }
        }
        return false;
    }

    /**
     * Both checks must pass. A track with grade 3 is shown on a device of grade 3 or 4 and hidden
     * on grade 2.
     */
    public boolean isShow() {
        if (!isContentTest()) {
            return false;
        }
        if (grade == 0) {
            return true;
        }
        Device device = Device.getCurrent();
        // A graded track is hidden when there is no current Device, even if its content test
        // passed.
        if (device == null) {
            return false;
        }
        return (device.getGrade() >= grade);
    }
}
