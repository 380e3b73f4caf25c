/*
 * Stores and reads app data in a local SQLite database that DatabaseHelper opens under the name
 * "qdoc.db". It covers six tables: per-account consult message counts, a per-account consult guide
 * marker, cached chat records, quick phrases, article ids and drafts keyed by consult id. Each
 * method asks the helper for a readable or writable database on every call. Most methods catch
 * exceptions and only log them, so a failure shows up as an empty list, null, false or a write
 * that did not happen. saveDraft reads through queryDraft first to choose between insert and
 * update.
 */
package com.beltato.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltato.client.config.PersonalConfig;
import com.beltato.client.db.bean.CustomContent;
import com.beltato.client.db.bean.Draft;
import com.beltato.client.db.bean.MessageCount;
import com.beltato.client.db.bean.QuickPhrases;
import com.beltato.client.model.ElementsModel;
import com.beltato.client.util.DateUtil;
import com.beltato.client.util.ListUtils;
import com.beltato.client.util.LogUtils;
import com.beltato.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseService {

	private static String TAG = DatabaseService.class.getSimpleName();

	/**
	 * Shared instance, created lazily by getInstance; the public constructor can still build
	 * separate instances.
	 */
	private static DatabaseService instance = null;
	private DatabaseHelper dbOpenHelper;

	public DatabaseService(Context context) {
		// All table access in this class goes through this helper, opened for the "qdoc.db"
		// database file.
		dbOpenHelper = DatabaseHelper.getInstance(context,
				"qdoc.db");
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized DatabaseService getInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabaseService(ctx);
		}
		return instance;
	}

	/**
	 * 获取指定账号的各咨询消息数目
	 *
	 * @param account
	 * @return
	 */
	public List<MessageCount> getMessageCount(String account) {
		Cursor cursor = null;
		List<MessageCount> messageCountList = new ArrayList<MessageCount>();
		try {
			SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
			// An empty account leaves cursor null, so moveToNext throws; the catch below logs it
			// and the method returns the empty list.
			if (!StringUtils.isEmpty(account))
				cursor = database.query("app_consult_message_count", null, "account = ?", new String[]{account}, null, null, null, null);
			while (cursor.moveToNext()) {
				// Each row becomes a MessageCount built from its count, consult_id and account
				// columns, looked up by name.
				MessageCount messageCount = new MessageCount(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("count"))), Long.valueOf(cursor.getLong(cursor.getColumnIndex("consult_id"))), cursor.getString(cursor.getColumnIndex("account")));
				messageCountList.add(messageCount);
			}
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return messageCountList;
	}

	public void saveMessageCount(MessageCount messageCount) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("consult_id", String.valueOf(messageCount.getConsultID()));
			values.put("count", messageCount.getCount());
			values.put("account", messageCount.getAccount());
			// Plain insert with no existence check, so saving the same account and consult twice
			// gives two rows; existing rows are changed through upDateMessageCount instead.
			database.insert("app_consult_message_count", null, values);
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	public void upDateMessageCount(MessageCount messageCount, String account) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("consult_id", String.valueOf(messageCount.getConsultID()));
			values.put("count", messageCount.getCount());
			values.put("account", messageCount.getAccount());
			// Rows are matched on the account argument, but the account column is rewritten from
			// the bean, so a differing bean account moves the row to that account.
			database.update("app_consult_message_count", values, "account = ? AND consult_id = ?", new String[]{account, String.valueOf(messageCount.getConsultID())});
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	public void delMessageCount(String consultId) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			// Matches on consult_id only, so the count is removed for every account holding that
			// consult.
			database.delete("app_consult_message_count", "consult_id = ?", new String[]{consultId});
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	/**
	 * 删除所有消息提醒数
	 */
	public void delAllMessageCount() {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			database.delete("app_consult_message_count", null, null);
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	public boolean queryConsultGuide(String account) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
			cursor = database.query("app_consult_guide", null, "account = ?", new String[]{account}, null, null, null, null);
			// One or more matching rows means the guide is marked for this account; duplicates
			// from repeated inserts still count as true.
			int cout = cursor.getCount();
			if (cout > 0) {
				return true;
			}
		} catch (Exception e) {
			LogUtils.i(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when no row matches or when the query failed.
		return false;
	}

	public void insertConsultGuide(String account) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("account", account);
			database.insert("app_consult_guide", null, values);
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	public void delConsultGuide(String account) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			// Removes every marker row for the account, including duplicates.
			database.delete("app_consult_guide", "account = ?", new String[]{account});
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	public void saveConsultRecord(CustomContent customContent) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("consult_id", customContent.getConsultId());
			values.put("msg_id", Long.valueOf(customContent.getMsgId()));
			values.put("content", customContent.getContent());
			values.put("update_time", customContent.getMsgtime());
			values.put("account", customContent.getAccount());
			values.put("msg_type", customContent.getMsgtype());
			// Inserts one record taking its account from the bean, unlike the list overload below.
			database.insert("app_consult_record", null, values);
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	public void saveConsultRecord(List<ElementsModel> messages) {
		try {
			// Every message in the batch is stored under the account read from PersonalConfig,
			// whatever account the message came from.
			String account = PersonalConfig.getString("EXTRA_ACCOUNT_HINT");
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			// Rows are inserted one by one without a transaction; an exception partway through
			// ends the loop and leaves the earlier rows saved.
			for (ElementsModel elementsModel : messages) {
				ContentValues values = new ContentValues();
				values.put("consult_id", elementsModel.getConsultMsgDto().getConsultId());
				values.put("msg_id", elementsModel.getConsultMsgDto().getInmsgid());
				values.put("content", elementsModel.getContent());
				values.put("update_time", elementsModel.getMsgTime());
				values.put("account", account);
				values.put("msg_type", elementsModel.getMsgType());
				database.insert("app_consult_record", null, values);
			}
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	/**
	 * 获取聊天缓存数据
	 *
	 * @param account
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public List<ElementsModel> getConsultRecord(String account, int currentPage, int pageSize) {
		// Turns a 1-based page into a row offset, e.g. page 3 with pageSize 20 gives offset 40 and
		// the limit "40,20", which skips 40 rows and takes the next 20.
		String pageIndex = String.valueOf((currentPage - 1) * pageSize);
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Newest records come first, ordered by the stored update_time value.
			cursor = database.query("app_consult_record", null, "account=?", new String[]{account}, null, null, "update_time DESC", pageIndex + "," + pageSize);
			List<ElementsModel> ElementsModels = new ArrayList<ElementsModel>();
			while (cursor.moveToNext()) {
				ElementsModel ElementsModel = new ElementsModel();
				ElementsModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
				ElementsModel.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
				ElementsModel.setInmsgid(cursor.getInt(cursor.getColumnIndex("msg_id")));
				ElementsModel.setMsgTime(cursor.getString(cursor.getColumnIndex("update_time")));
				ElementsModel.setConsultId(cursor.getLong(cursor.getColumnIndex("consult_id")));
				ElementsModels.add(ElementsModel);
			}
			// An empty list means no cached rows; null (below) means the query failed.
			return ElementsModels;
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public List<QuickPhrases> getQuicPhrases() {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Returns all phrases with the most recently saved or edited first, since both save
			// and update stamp update_time.
			cursor = database.query("app_quick_phrases", null, null, null, null, null, "update_time DESC", null);
			List<QuickPhrases> QuicPhrases = new ArrayList<QuickPhrases>();
			while (cursor.moveToNext()) {
				QuickPhrases quickPhrases = new QuickPhrases();
				quickPhrases.setContent(cursor.getString(cursor.getColumnIndex("phrases_text")));
				quickPhrases.setId(cursor.getInt(cursor.getColumnIndex("id")));
				QuicPhrases.add(quickPhrases);
			}
			return QuicPhrases;
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public void saveQuicPhrases(String phrases) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("phrases_text", phrases);
			// The fixed-width, zero-padded timestamp pattern sorts as text in time order, which
			// the update_time DESC ordering depends on.
			values.put("update_time", DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
			database.insert("app_quick_phrases", null, values);
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	/**
	 * 删除快捷回复
	 *
	 * @param id
	 */
	public void deleteQuickPhrases(String id) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			database.delete("app_quick_phrases", "id = ?", new String[]{id});
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	/**
	 * 更新快捷回复
	 *
	 * @param id
	 * @param phrases
	 */
	public void upDateQuicPhrases(String id, String phrases) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("phrases_text", phrases);
			values.put("update_time", DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
			// Refreshing update_time on edit moves the phrase to the top of getQuicPhrases.
			database.update("app_quick_phrases", values, "id = ?", new String[]{id});
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	public void saveNewArticleidList(List<Long> articleid) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			// One ContentValues is reused; each pass overwrites the articleid key, so every insert
			// carries only the current id. An empty list inserts nothing.
			ContentValues values = new ContentValues();
			for (int i = 0; i < articleid.size(); i++) {
				values.put("articleid", articleid.get(i));
				database.insert("app_new_articleid", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the list version, this has no try/catch, so an exception from opening the database
	 * reaches the caller.
	 */
	public void saveNewArticleId(long articleid) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("articleid", articleid);
		database.insert("app_new_articleid", null, values);
	}

	/**
	 * 删除所有文章缓存
	 */
	public void deleteOldArticleIdList() {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			// A null where clause deletes every row in the table.
			database.delete("app_new_articleid", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除单个文章缓存
	 *
	 * @param articleid
	 */
	public void deleteOldArticleId(long articleid) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			database.delete("app_new_articleid", "articleid = ?", new String[]{String.valueOf(articleid)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全部的文章ID
	 *
	 * @return
	 */
	public List<Long> queryArticleId() {
		ArrayList<Long> articleIds = new ArrayList<Long>();
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query("app_new_articleid", null, null, null, null, null, null);
			// An empty result skips the loop and returns the empty list.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					articleIds.add(cursor.getLong(cursor.getColumnIndex("articleid")));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return articleIds;
	}

	/**
	 * Acts as an upsert: it inserts when no draft exists for the consult id and otherwise updates
	 * it. An empty consult_id makes queryDraft return every draft, so the choice then depends on
	 * whether any draft exists at all.
	 */
	public void saveDraft(String draft, String consult_id) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("draft_text", draft);
		values.put("consult_id", consult_id);
		if (ListUtils.isEmpty(queryDraft(consult_id))) {
			database.insert("app_draft_list", null, values);
		} else {
			database.update("app_draft_list", values, "consult_id = ?", new String[]{consult_id});
		}
	}

	/**
	 * 删除草稿
	 *
	 * @param consultId
	 */
	public void deleteDraft(long consultId) {
		try {
			SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
			// The long id is turned into a string to match the text argument in the where clause.
			database.delete("app_draft_list", "consult_id = ?", new String[]{String.valueOf(consultId)});
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	/**
	 * 获取全部草稿
	 *
	 * @return
	 */
	public List<Draft> queryDraft() {
		// The empty string selects the unfiltered branch of queryDraft.
		return queryDraft("");
	}

	/**
	 * 指定consult_id查询消息草稿
	 *
	 * @param consultId 若为空,则查询全部草稿
	 * @return
	 */
	public List<Draft> queryDraft(String consultId) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// An empty consultId queries the whole table; any other value filters on consult_id.
			if (!StringUtils.isEmpty(consultId))
				cursor = database.query("app_draft_list", null, "consult_id = ?", new String[]{consultId}, null, null, null, null);
			else
				cursor = database.query("app_draft_list", null, null, null, null, null, null, null);
			List<Draft> drafts = new ArrayList<Draft>();
			while (cursor.moveToNext()) {
				Draft draft = new Draft();
				draft.setConsult_id(cursor.getString(cursor.getColumnIndex("consult_id")));
				draft.setDraft_text(cursor.getString(cursor.getColumnIndex("draft_text")));
				drafts.add(draft);
			}
			// Returns an empty list when nothing matches; null below is returned only after an
			// exception.
			return drafts;
		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
