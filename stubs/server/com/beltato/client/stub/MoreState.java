package com.beltato.client.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the stand-in for the app's server: the state of the profile, article, fans, money,
 * discovery and feedback areas (ProfileApi ... FeedbackApi), loaded from seed-more.json beside
 * seed.json and kept beside the core {@link State}. Tests reach it with
 * {@code MoreState.of(server.state())} (synchronize on the State while the server runs).
 * Money is kept in fen.
 */
public class MoreState {

	public List<Profile> profiles = new ArrayList<Profile>();
	public List<Article> articles = new ArrayList<Article>();
	public List<Review> reviews = new ArrayList<Review>();
	public List<Group> groups = new ArrayList<Group>();
	public List<FanNote> fanNotes = new ArrayList<FanNote>();
	/** Kindness flags, flowers and thank letters from patients. */
	public List<Gift> gifts = new ArrayList<Gift>();
	public List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	public List<String> banks = new ArrayList<String>();
	/** AboutUsInfoDto: instruction, serviceTel, qq_code. */
	public Map<String, Object> aboutUs;
	/** Other discovery activities (AdvanceActivitiesDtoModel fields; activityUrl below the server). */
	public List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
	/** feeNum (yuan, a withdrawal must be above it), feeLimitYuan (below it the fee is taken), toAccountDays, remind. */
	public Map<String, Object> withdrawRules;
	/** Fans incentive: start, end (yyyy-MM-dd), rewardYuan a new fan, attatchDtos. */
	public Map<String, Object> fansActivity;
	/** Gift bag: id, needNumber (fans), gainNum, description. */
	public Map<String, Object> giftBag;
	/** Insurance: packageTel, years. */
	public Map<String, Object> insurance;
	/** New fans needed for a card after the first one. */
	public int cardFans = 50;
	/** Service terms by type (1 user agreement, 2 insurance clause, 3 insurance notice): title, text. */
	public Map<String, List<String>> terms;

	public static class Profile {
		public long doctorId;
		public Integer sex;
		public int starLevel = 1;
		public String birthday, professional, introduction, backgroundImage, positionName, enName, cardPhone;
		/** Income before the consults this server knows of. */
		public long incomeFen;
		public String accountNo, bankName;
		public List<Card> cards = new ArrayList<Card>();
		public Insurance insured;
		public Map<String, Object> giftApply;
		/** Discovery activities (of activities) when the doctor last loaded that list; -1 never. */
		public int discoverySeen = -1;
	}

	/** A printed card (1 tender, 2 hot); status as PrintCardStatusModel, 4 = may apply. */
	public static class Card {
		public int type, status = 4, isFirst, fansBase;
		/** Days until next month's mailing. */
		public int toSend;
		public String planSendDate, lastSendDate;
	}

	public static class Insurance {
		public String name, cardNo, tel, policyNo, start, end;
	}

	public static class Article {
		public long id, doctorId;
		/** News: 0 popular, 1 subscription; -1 a doctor's own article. */
		public int category = -1;
		/** 1 under review, 2 approved, 3 refused. */
		public int status = 2;
		public String title, content, digest, source, author, publishTime, pushTime;
		public List<String> images = new ArrayList<String>();
		public boolean shareDoctor, shareFans;
		public long readCount, praiseBase;
		public List<Long> praisedBy = new ArrayList<Long>(), readBy = new ArrayList<Long>(),
				favoritedBy = new ArrayList<Long>();
	}

	/** A comment (parentId 0) or a reply to comment parentId (answering reply replyTo, or 0). */
	public static class Review {
		public long id, articleId, parentId, replyTo, doctorId;
		public String userName, headImg, content, time;
		public long praiseBase;
		public List<Long> praisedBy = new ArrayList<Long>();
	}

	/** A doctor's own fan group (type 4). */
	public static class Group {
		public long id, doctorId;
		public String categoryName, description;
	}

	/** A doctor's notes on a fan; categoryId 0 = ungrouped; channel 0 QR code, 1 official account. */
	public static class FanNote {
		public long doctorId, categoryId;
		public String openId, remarkName, description;
		public int channel;
	}

	/** kind "flag" (type 0/1/2 small/middle/big, money), "flower" or "letter" (content). */
	public static class Gift {
		public long id, doctorId, money;
		public String openId, kind, content, createTime;
		public int type;
	}

	/** failReason set = failed (4); else processing until expectDate, then paid (3). */
	public static class Withdrawal {
		public long id, doctorId, amountFen, feeFen;
		public String tradeNo, bankName, accountNo, creatDate, expectDate, failReason;
	}

	private static final Map<State, MoreState> ALL = new WeakHashMap<State, MoreState>();

	/** The state beside this core state (loaded from seed-more.json the first time). */
	public static MoreState of(State s) {
		synchronized (ALL) {
			MoreState m = ALL.get(s);
			if (m == null) {
				try (Reader r = new InputStreamReader(MoreState.class.getResourceAsStream("seed-more.json"),
						StandardCharsets.UTF_8)) {
					m = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(r,
							MoreState.class);
				} catch (Exception e) {
					throw new IllegalStateException("seed-more.json", e);
				}
				ALL.put(s, m);
			}
			return m;
		}
	}

	public Profile profile(long doctorId) {
		for (Profile p : profiles) {
			if (p.doctorId == doctorId) {
				return p;
			}
		}
		Profile p = new Profile();
		p.doctorId = doctorId;
		profiles.add(p);
		return p;
	}

	public Card card(State.Doctor d, int type) {
		Profile p = profile(d.id);
		for (Card c : p.cards) {
			if (c.type == type) {
				return c;
			}
		}
		Card c = new Card();
		c.type = type;
		p.cards.add(c);
		return c;
	}

	/** The doctor's notes on this fan (made when first asked for). */
	public FanNote note(State.Doctor d, String openId) {
		for (FanNote n : fanNotes) {
			if (n.doctorId == d.id && n.openId.equals(openId)) {
				return n;
			}
		}
		FanNote n = new FanNote();
		n.doctorId = d.id;
		n.openId = openId;
		fanNotes.add(n);
		return n;
	}

	public Group group(State.Doctor d, long id) {
		for (Group g : groups) {
			if (g.doctorId == d.id && g.id == id) {
				return g;
			}
		}
		return null;
	}

	public Article article(long id) {
		for (Article a : articles) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/** Income: the earlier income, fees of finished consults and money sent with kindness flags. */
	public long incomeFen(State s, State.Doctor d) {
		long fen = profile(d.id).incomeFen;
		for (State.Consult c : s.consults) {
			fen += c.doctorId == d.id && c.consultState == 1 ? c.fee * 100L : 0;
		}
		for (Gift g : gifts) {
			fen += g.doctorId == d.id ? g.money : 0;
		}
		return fen;
	}

	/** Income not yet withdrawn (a failed withdrawal gives its money back). */
	public long balanceFen(State s, State.Doctor d) {
		long fen = incomeFen(s, d);
		for (Withdrawal w : withdrawals) {
			fen -= w.doctorId == d.id && w.failReason == null ? w.amountFen : 0;
		}
		return fen;
	}

	/** Fen as plain yuan text: 12050 → "120.5". */
	public static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
	}

	/** Today plus days, as yyyy-MM-dd. */
	public static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** 1 male, 2 female, 0 unknown. */
	public static int sex(State.Patient p) {
		return "男".equals(p.sex) ? 1 : "女".equals(p.sex) ? 2 : 0;
	}

	/** A patient as WuserDtoModel. */
	public static Map<String, Object> wUser(State.Patient p, String name) {
		return Area.obj("openId", p.openId, "nicknameStr", name == null ? p.nickname : name, "headimgurl",
				p.headimgurl);
	}
}
