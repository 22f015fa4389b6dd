/*
 * Serializable model of one audio playlist from the audio API, with the same visibility rules as
 * the track model. Equality and hashing use only id. isShow needs the playlist's content test to
 * be absent or enabled on the current Device. It also needs the device grade to reach the playlist
 * grade, and grade 0 means no limit.
 */
package com.lorvevia.m3456.data.audio;

import com.lorvevia.m3456.data.ContentTest;
import com.lorvevia.m3456.data.Device;

import java.io.Serializable;

public class AudioPlaylistModel implements Serializable {

    private int id;

    private String name;

    private int count;

    private String image;

    private int excellent;

    private int status;

    private int weight;

    private String description;

    private int grade;

    private String square_image_url;

    /**
     * Null means no content test applies; otherwise the value must equal the id of a test in the
     * current Device's content tests.
     */
    private String content_test;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setExcellent(int excellent) {
        this.excellent = excellent;
    }

    public int getExcellent() {
        return this.excellent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSquare_image_url() {
        return square_image_url;
    }

    public void setSquare_image_url(String square_image_url) {
        this.square_image_url = square_image_url;
    }

    public String getContent_test() {
        return content_test;
    }

    public void setContent_test(String content_test) {
        this.content_test = content_test;
    }

    /**
     * Only ids are compared, so a partly filled playlist equals a full one with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AudioPlaylistModel) {
            AudioPlaylistModel temp = (AudioPlaylistModel) obj;
            if (temp != null && temp.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * A null key returns true. Otherwise the first device test with a matching id returns its
     * isEnabled value. A missing Device, a null list or no match returns false.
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
     * For example, a playlist with grade 5 is hidden on a device of grade 4 and shown on grade 5.
     * With grade 0 it is shown even when Device.getCurrent() is null, provided the content test
     * check passed.
     */
    public boolean isShow() {
        if (!isContentTest()) {
            return false;
        }
        if (grade == 0) {
            return true;
        }
        Device device = Device.getCurrent();
        if (device == null) {
            return false;
        }
        return (device.getGrade() >= grade);
    }

}
