package com.lorvevia.m3456.data;

import java.io.Serializable;

/**
 * An album comment. score is stars × 20 (0–100), created_time is epoch seconds.
 */
public class Comment implements Serializable {
    int id;
    int score;
    String description;
    long created_time;
    User owner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     * A comment is listed only with an owner, whose name and avatar the row shows.
     */
    public boolean isShow() {
        return owner != null;
    }

    /**
     * Identity is the comment id, so the user's own comment fetched separately is recognised
     * when the list already holds it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Comment) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
