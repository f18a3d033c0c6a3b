/*
 * Holds one parsed comment and its replies; only likes and islike have setters, so a like can be
 * shown as changed on the loaded object without reloading it.
 */
package com.obrania.tashequ.bean;

import java.util.List;

/** A comment on a piece, with its replies; islike is "1" when the user likes it, else "0". */
public class CommentBean {
    private int id;
    private String nickname;
    private String content;
    private String avatar;
    /**
     * created_at stays a string as received; nothing here parses it as a time.
     */
    private String created_at;
    private int likes;
    private String islike;
    private List<SecontListBean> secontList;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Nothing here keeps likes and islike in step; a change to one needs a matching call for the
     * other, e.g. likes 4 to 5 with islike "0" to "1".
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    /**
     * Returns a raw List, so callers get each reply as Object and must cast it to SecontListBean.
     */
    public List getSecontList() {
        return secontList;
    }

    /** A reply; toId above 0 aims it at the user toNickname / toUuid. */
    public static class SecontListBean {
        private int id;
        private String uuid;
        private String nickname;
        private String content;
        private int toId;
        private String toNickname;
        private String toUuid;

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public int getToId() {
            return toId;
        }

        public String getToNickname() {
            return toNickname;
        }

        public String getToUuid() {
            return toUuid;
        }
    }
}
