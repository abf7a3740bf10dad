package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Post;

import java.util.List;

/**
 * The posts of the active store.
 */
public class PostControl {
	private static PostControl instance;

	private PostControl() {
	}

	public static synchronized PostControl getInstance() {
		if (instance == null) {
			instance = new PostControl();
		}
		return instance;
	}

	/**
	 * @return the name of the post, or null when there is none of that id
	 */
	public String getPostName(long postId) throws Exception {
		// All posts are read on every call; the first with that id gives the name.
		List posts = FSConfig.getInstance().getControl().getPostDAO().findAll();
		for (int i = 0; i < posts.size(); i++) {
			Post post = (Post) posts.get(i);
			if (post.getId() == postId) {
				return post.getName();
			}
		}
		return null;
	}
}
