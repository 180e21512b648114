/*
 * Exposes one Mblog model through the getters RemoteBlogStub declares, each reading one field of
 * the wrapped object. RemoteServiceImpl.loadBlogs wraps every timeline post in one of these and
 * adds it to the list the binder sends back to the caller.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.Mblog;

public class BlogDataAdapter extends RemoteBlogStub {
    /**
     * Kept for the adapter's lifetime and read on every getter call, so later changes to the
     * model's fields show through.
     */
    private Mblog blog;

    public BlogDataAdapter(Mblog blog) {
        this.blog = blog;
    }

    @Override
    public String getNick() {
        return blog.nick;
    }

    @Override
    public int getCommentCount() {
        return blog.commentCount;
    }

    @Override
    public String getSource() {
        return blog.source;
    }

    @Override
    public String getUid() {
        return blog.uid;
    }

    @Override
    public String getPortrait() {
        return blog.portraitUrl;
    }

    @Override
    public String getRetweetNick() {
        return blog.rtRootNick;
    }

    @Override
    public String getContent() {
        return blog.content;
    }

    @Override
    public int getRetweetCount() {
        return blog.retweetCount;
    }

    @Override
    public String getRetweetContent() {
        return blog.retweetContent;
    }

    @Override
    public String getPic() {
        return blog.pic;
    }

    @Override
    public String getRetweetPic() {
        return blog.retweetPic;
    }

    @Override
    public long getTime() {
        // Converts the post's Date to epoch milliseconds; a null time throws here.
        return blog.time.getTime();
    }

    @Override
    public String getId() {
        return blog.mblogId;
    }

    @Override
    public boolean isRetweeted() {
        return blog.retweeted;
    }

    @Override
    public boolean isVip() {
        return blog.vip;
    }
    
}
