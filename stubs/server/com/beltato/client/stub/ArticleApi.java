package com.beltato.client.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: articles. News lists (0 popular: popular news plus
 * approved doctors' articles shared with doctors; 1 subscription), my articles, my collection, my
 * mobile clinic's articles (my approved ones), an article's detail (counts a read; newStatus 1
 * until the doctor has opened it), comments and replies, praise, collect, writing an article
 * (under review, status 1, until the server's staff approve it: 2) and pushing an approved one to
 * my fans (once).
 */
public class ArticleApi extends Area {

	@Override
	protected void register() {
		route("manage/newsCategoryArticle!findNews.action", r -> {
			State.Doctor d = r.doctor();
			int type = r.num("type", 0);
			return list(r, d, a -> a.category == type || type == 0 && a.category < 0 && a.status == 2 && a.shareDoctor);
		});
		route("manage/newsCategoryArticle!findMyArtkcles.action", r -> {
			State.Doctor d = r.doctor();
			return list(r, d, a -> a.category < 0 && a.doctorId == d.id);
		});
		route("manage/newsCategoryArticle!findMyClinicArtkcles.action", r -> {
			State.Doctor d = r.doctor();
			return list(r, d, a -> a.category < 0 && a.doctorId == d.id && a.status == 2);
		});
		route("manage/newsDoctorFavorites!list.action", r -> {
			State.Doctor d = r.doctor();
			return list(r, d, a -> a.favoritedBy.contains(d.id));
		});
		route("manage/newsDoctorFavorites!save.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Article a = visible(d, r.lng("articleId"));
			if (!a.favoritedBy.contains(d.id)) {
				a.favoritedBy.add(d.id);
			}
			return ok();
		});
		route("manage/newsDoctorFavorites!delete.action", r -> {
			State.Doctor d = r.doctor();
			visible(d, r.lng("articleId")).favoritedBy.remove(d.id);
			return ok();
		});
		route("manage/repArticle!show.action", this::show);
		route("manage/repArticle!listNewReviews.action", this::reviews);
		route("manage/repArticle!saveNewReviews.action", this::saveReview);
		route("manage/repArticle!savePraise.action", this::praise);
		route("manage/repArticle!saveArticle.action", this::save);
		route("manage/repArticle!articleShareUser.action", r -> {
			State.Doctor d = r.doctor();
			MoreState.Article a = visible(d, r.lng("id"));
			if (a.doctorId != d.id || a.category >= 0) {
				throw refuse("只能推送自己的文章");
			}
			if (a.status != 2) {
				throw refuse("文章审核通过后才能推送");
			}
			if (a.pushTime != null) {
				throw refuse("该文章已推送过");
			}
			if (d.fans.isEmpty()) {
				throw refuse("您还没有粉丝");
			}
			a.pushTime = now();
			return ok();
		});
	}

	interface Filter {
		boolean take(MoreState.Article a);
	}

	private MoreState more() {
		return MoreState.of(state);
	}

	/** An article this doctor may see: news, his own, or another doctor's approved one. */
	private MoreState.Article visible(State.Doctor d, long id) {
		MoreState.Article a = more().article(id);
		if (a == null || a.category < 0 && a.doctorId != d.id && a.status != 2) {
			throw refuse("文章不存在");
		}
		return a;
	}

	private long reviewCount(MoreState.Article a) {
		return more().reviews.stream().filter(v -> v.articleId == a.id).count();
	}

	/** The articles the filter takes, newest first, as a Pagination of ArticleListDto. */
	private Object list(Req r, State.Doctor d, Filter f) {
		List<MoreState.Article> all = new ArrayList<MoreState.Article>();
		for (MoreState.Article a : more().articles) {
			if (f.take(a)) {
				all.add(a);
			}
		}
		all.sort(Comparator.comparing((MoreState.Article a) -> a.publishTime).reversed());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (MoreState.Article a : all) {
			list.add(obj("articleId", a.id, "artTitle", a.title, "artHeadImgUrl", a.images.isEmpty() ? null : a.images.get(0),
					"artDigest", a.digest, "artPublishTime", a.publishTime, "artAuthor", a.author, "reviewCount",
					reviewCount(a), "readCount", a.readCount, "artStatus", a.status, "newStatus",
					a.readBy.contains(d.id) ? 0 : 1));
		}
		return ok("pager", page(list, r.num("page", 1), r.num("limit", 20)));
	}

	private Object show(Req r) {
		State.Doctor d = r.doctor();
		MoreState.Article a = visible(d, r.lng("id"));
		a.readCount++;
		if (!a.readBy.contains(d.id)) {
			a.readBy.add(d.id);
		}
		List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
		for (MoreState.Article o : more().articles) {
			if (o != a && o.category == a.category && o.status == 2 && related.size() < 3
					&& (o.category >= 0 || o.doctorId == a.doctorId)) {
				related.add(obj("id", o.id, "artTitle", o.title, "artPublishTime", o.publishTime));
			}
		}
		String head = a.images.isEmpty() ? null : a.images.get(0);
		return ok("article", obj("id", a.id, "artTitle", a.title, "artHeadImgUrl", head, "artTopImgUrl", head,
				"artContent", a.content, "artDigest", a.digest, "artSource", a.source, "artPublishTime", a.publishTime,
				"artAuthor", a.author, "praiseCount", a.praiseBase + a.praisedBy.size(), "treadCount", 0, "readCount",
				a.readCount, "reviewCount", reviewCount(a), "favorites", a.favoritedBy.contains(d.id), "articles", related,
				"artStatus", a.status));
	}

	private Map<String, Object> reviewJson(MoreState.Review v) {
		return obj("id", v.id, "articleId", v.articleId, "revContent", v.content, "revTime", v.time, "revUserName",
				v.userName, "revUserHeadImg", v.headImg, "userId", v.doctorId, "userType", v.doctorId == 0 ? 0 : 1,
				"revStatus", 1, "praiseCount", v.praiseBase + v.praisedBy.size(), "treadCount", 0);
	}

	private MoreState.Review review(long id) {
		for (MoreState.Review v : more().reviews) {
			if (v.id == id) {
				return v;
			}
		}
		return null;
	}

	/** The article's comments, newest first, each with its replies (oldest first). */
	private Object reviews(Req r) {
		State.Doctor d = r.doctor();
		MoreState.Article a = visible(d, r.lng("id"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (MoreState.Review v : more().reviews) {
			if (v.articleId == a.id && v.parentId == 0) {
				List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
				for (MoreState.Review x : more().reviews) {
					if (x.parentId == v.id) {
						Map<String, Object> j = reviewJson(x);
						MoreState.Review to = x.replyTo == 0 ? null : review(x.replyTo);
						j.put("replyerDto", to == null ? null : reviewJson(to));
						replies.add(j);
					}
				}
				Map<String, Object> j = reviewJson(v);
				j.put("repReviewReplys", replies);
				list.add(0, j);
			}
		}
		return ok("pager", page(list, r.num("page", 1), r.num("limit", 5)));
	}

	private Object saveReview(Req r) {
		State.Doctor d = r.doctor();
		String content = r.str("content");
		if (isBlank(content)) {
			throw refuse("请输入评论内容");
		}
		if (content.length() > 500) {
			throw refuse("评论不能超过500字");
		}
		MoreState.Review v = new MoreState.Review();
		if (r.num("praType", 0) == 0) {
			v.articleId = visible(d, r.lng("id")).id;
		} else {
			MoreState.Review top = review(r.lng("id"));
			if (top == null || top.parentId != 0) {
				throw refuse("评论不存在");
			}
			visible(d, top.articleId);
			MoreState.Review to = r.has("replyId") ? review(r.lng("replyId")) : null;
			if (r.has("replyId") && (to == null || to.parentId != top.id)) {
				throw refuse("回复不存在");
			}
			v.articleId = top.articleId;
			v.parentId = top.id;
			v.replyTo = to == null ? 0 : to.id;
		}
		v.id = state.newId();
		v.doctorId = d.id;
		v.userName = d.name;
		v.headImg = d.headImage;
		v.content = content.trim();
		v.time = now();
		more().reviews.add(v);
		return ok("repReviewReturnDto", obj("id", v.id, "revContent", v.content, "revTime", v.time, "revUserName",
				v.userName, "revUserHeadImg", v.headImg, "type", r.num("praType", 0)));
	}

	private Object praise(Req r) {
		State.Doctor d = r.doctor();
		List<Long> by;
		if (r.num("praType", 0) == 0) {
			by = visible(d, r.lng("id")).praisedBy;
		} else {
			MoreState.Review v = review(r.lng("id"));
			if (v == null) {
				throw refuse("评论不存在");
			}
			visible(d, v.articleId);
			by = v.praisedBy;
		}
		if (by.contains(d.id)) {
			throw refuse("您已经赞过了");
		}
		by.add(d.id);
		return ok();
	}

	private Object save(Req r) {
		State.Doctor d = r.doctor();
		String title = r.str("artTitle"), text = r.str("artContent");
		if (d.certStatus != 2) {
			throw refuse("认证通过后才能发表文章");
		}
		if (isBlank(title) || isBlank(text)) {
			throw refuse("请输入文章标题和内容");
		}
		if (title.trim().length() > 50) {
			throw refuse("标题不能超过50字");
		}
		MoreState.Article a = new MoreState.Article();
		a.id = state.newId();
		a.doctorId = d.id;
		a.status = 1;
		a.title = title.trim();
		a.author = d.name;
		a.source = d.hospitalName;
		a.publishTime = now();
		a.shareDoctor = "1".equals(r.str("shareDoctor"));
		a.shareFans = "1".equals(r.str("shareFans"));
		StringBuilder html = new StringBuilder();
		for (String line : text.trim().split("\n")) {
			html.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
		}
		for (String key : new String[] { "imgUrlOne", "imgUrlTwo", "imgUrlThree" }) {
			if (r.has(key)) {
				a.images.add(r.str(key));
				html.append("<p><img src=\"").append(r.str(key).replace("\"", "%22")).append("\" width=\"100%\"/></p>");
			}
		}
		a.content = html.toString();
		String plain = text.trim().replaceAll("\\s+", " ");
		a.digest = plain.length() > 60 ? plain.substring(0, 60) : plain;
		more().articles.add(a);
		return ok();
	}
}
