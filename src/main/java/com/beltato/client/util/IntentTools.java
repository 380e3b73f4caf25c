/*
 * Builds ready-to-use Intents for the app's screens, plus two action-only Intents and one bare
 * data carrier, pairing each target with the extras it expects. Each factory creates a fresh
 * Intent, names its target either by class through setClass or by an action string, stores its
 * arguments under the key constants declared at the top or under a few inline literals, and
 * returns it without starting anything, so the caller decides how to deliver it. The receiving
 * side must read each extra with the same key and the same value type it was written with, and
 * several keys are written with different types by different factories. No state is shared between
 * calls.
 */
package com.beltato.client.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltato.client.db.bean.CustomContent;
import com.beltato.client.model.AdvanceActivitiesDtoModel;
import com.beltato.client.model.BankDtoDataModel;
import com.beltato.client.model.DoctorModel;
import com.beltato.client.model.DoctorWithdrawDto;
import com.beltato.client.model.ImageDtoModel;
import com.beltato.client.model.ShowWithdrawalDataModel;
import com.beltato.client.ui.AboutAppActivity;
import com.beltato.client.ui.AboutmeActivity;
import com.beltato.client.ui.AdvanceDetailActivity;
import com.beltato.client.ui.AdviceAndLeaveMessgeActivity;
import com.beltato.client.ui.ArticleDetailActivity;
import com.beltato.client.ui.BankAccountEditActivitiy;
import com.beltato.client.ui.BindingCardSuccessActivity;
import com.beltato.client.ui.ClinicTimeSetActivity;
import com.beltato.client.ui.ConsultDetailActivity;
import com.beltato.client.ui.ConsultSettingActivity;
import com.beltato.client.ui.DoctorCertificationActivity;
import com.beltato.client.ui.EvaluateActivity;
import com.beltato.client.ui.FansDetailInfoActivity;
import com.beltato.client.ui.FansIncentiveActivity;
import com.beltato.client.ui.FlowerActivity;
import com.beltato.client.ui.ForgetPwdActivity;
import com.beltato.client.ui.GiftBagActivity;
import com.beltato.client.ui.ImageDetailActivity;
import com.beltato.client.ui.ImageDetailResActivity;
import com.beltato.client.ui.InsuranceDetailActivity;
import com.beltato.client.ui.KindlyFeelingsActivity;
import com.beltato.client.ui.LoginActivity;
import com.beltato.client.ui.MainActivity;
import com.beltato.client.ui.MemberDetailActivity;
import com.beltato.client.ui.MyBenefitActivity;
import com.beltato.client.ui.MyBenefitDetailActivity;
import com.beltato.client.ui.MyCardActivity;
import com.beltato.client.ui.MyConsultListActivity;
import com.beltato.client.ui.MyInfoActivity;
import com.beltato.client.ui.MyInfoEditActivity;
import com.beltato.client.ui.MyMobileClinicActivity;
import com.beltato.client.ui.MyWithdrawActivity;
import com.beltato.client.ui.NewMemberActivity;
import com.beltato.client.ui.NewMemberDetailActivity;
import com.beltato.client.ui.QuickPhrasesActivity;
import com.beltato.client.ui.RegistActivity;
import com.beltato.client.ui.SatisfactionActivity;
import com.beltato.client.ui.ServiceActivity;
import com.beltato.client.ui.ShareAfterBenefitActivity;
import com.beltato.client.ui.SystemSettingActivity;
import com.beltato.client.ui.ThankLetterActivity;
import com.beltato.client.ui.UserInfoActivity;
import com.beltato.client.ui.WithDrawDetailActivity;
import com.beltato.client.ui.WriteArticleActivity;

import java.util.ArrayList;

/**
 * All members are static and there is no instance state, so the key constants act as the contract
 * between the code that builds an Intent and the code that unpacks it. Keys are matched exactly
 * and case-sensitively; the string values declared here, and the inline literals used below, are
 * all distinct, so no two of them overwrite each other inside one Intent.
 */
public class IntentTools {
    public static final String EXTRA_LAUNCHER_FRAGMENT = "extra_launcher_fragment";
    public static final String EXTRA_OPEN_ID = "EXTRA_OPEN_ID";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_PATH = "EXTRA_PATH";
    /**
     * Carries a DoctorModel for the mobile clinic, service and system setting screens, while other
     * screens get the same type under EXTAR_DOCTORMODEL, so a reader must use the key its own
     * factory wrote.
     */
    public static final String EXTRA_DOCTOR_INFO = "EXTRA_DOCTOR_INFO";
    public static final String EXTRA_INPUT_TITLE = "EXTRA_INPUT_TITLE";
    public static final String EXTRA_INPUT_TYPE = "EXTRA_INPUT_TYPE";
    public static final String EXTRA_INPUT_CONTENT = "EXTRA_INPUT_CONTENT";
    public static final String EXTRA_INPUT_STYLE = "EXTRA_INPUT_STYLE";
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String EXTRA_HOSPITAL = "EXTRA_HOSPITAL";
    public static final String EXTRA_DEPARTMENT = "EXTRA_DEPARTMENT";
    /**
     * The key that travels is this string value, which is not the same text as the constant's
     * name, so readers should reach it through the constant rather than a typed literal.
     */
    public static final String EXTRA_DOCTOR_TITLE_VALUE = "EXTRA_DECTOR_TITLE_VALUE";
    public static final String EXTRA_VERIFY_CODE_TYPE = "VERIFY_CODE_TYPE";
    public static final String EXTRA_DOCTOR_RESUME = "extra_doctor_resume";
    public static final String EXTRA_CONSULT_ID = "EXTRA_CONSULT_ID";
    public static final String EXTRA_CLINIC_URL = "extra_clinic_url";
    public static final String EXTRA_INSURE_STATUS = "EXTRA_INSURE_STATUS";
    public static final String EXTRA_FAVORITES_STATUS = "EXTRA_FAVORITES_STATUS";
    public static final String EXTRA_SHARE_STATUS = "EXTRA_SHARE_STATUS";
    /**
     * getGiftBagIntent writes under EXTAR_GIFT_BAG_STATUS, not this key; the two strings differ,
     * so a value put under one is not found under the other.
     */
    public static final String EXTRA_GIFI_BAG = "EXTRA_GIFT_BAG";
    public static final String EXTRA_CONSULT_ADVICE = "extra_consult_advice";
    public static final String EXTRA_CONSULT_ADVICE_CREATE_TIME = "extra_consult_advice_create_time";
    public static final String EXTRA_CONSULT_ADVICE_CONTENT_KEY = "extra_consult_advice_content_key";
    public static final String EXTRA_LOGIN_STATUS = "LOGIN_STATUS";
    public static final String EXTRA_QUICK_PHRASES = "extra_quick_phrases";
    public static final String EXTRA_ARTICLE_ID = "article_id";
    public static final String EXTRA_COLUMN_NAME = "column_name";
    public static final String EXTRA_FIRST_PIC_PATH = "first_pic_path";
    public static final String EXTRA_CONSULT_STATE = "EXTRA_CONSULT_STATE";
    /**
     * Written as an int by the consult detail factories and as a String by
     * startMyConsultListIntent, so each reader must match its factory; for example, getIntExtra on
     * a key holding a String returns the supplied default.
     */
    public static final String EXTRA_FROM = "EXTRA_FROM";
    public static final String EXTRA_LEAVE_MESSAGE_STATUS = "extra_leave_message_status";
    public static final String EXTRA_DURTION = "extra_durtion";
    /**
     * getMainFromPushIntent always stores 1 here, other factories store the caller's value, and
     * the MyInfo and ConsultSetting factories use the literal "laucherfrom" instead of this key.
     */
    public static final String EXTRA_LAUNCHER_FROM = "EXTRA_LAUNCHER_FROM";
    public static final String EXTRA_ELEMENT_MODEL = "EXTRA_ELEMENT_MODEL";
    public static final String EXTRA_FANS_INCENTIVE = "EXTRA_FANS_INCENTIVE";
    /**
     * Holds a list of ImageDtoModel objects, not plain strings; the companion index key is shared
     * by both image viewer factories.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_RES_IDS = "EXTRA_IMAGE_RES_IDS";
    public static final String EXTRA_DOCTORWITHDRAWDTO = "doctorwithdrawdto";
    public static final String EXTRA_CONSULT_OPTION = "EXTRA_CONSULT_OPTION";
    /**
     * Written as a String by both the benefit detail and the share-after-benefit factories.
     */
    public static final String EXTAR_TOTAL_BENEFIT = "total_benefit";
    public static final String EXTAR_TOACCOUNT_TIME = "toAccount_time";
    public static final String EXTAR_GIFT_BAG_STATUS = "EXTAR_GIFT_BAG_STATUS";
    public static final String EXTRA_REFRESH_REMARK_NAME = "extra_refresh_remark_name";
    public static final String EXTRA_CHOOSE_TYPE = "EXTRA_CHOOSE_TYPE";
    public static final String EXTRA_PATIENT_SEX = "extra_patient_sex";
    public static final String EXTAR_BANKDTODATAMODEL = "extar_bankdtodatamodel";
    public static final String EXTAR_BANKINFODATAMODEL = "bankinfodatamodel";
    public static final String EXTAR_SHOWWITHDRAWDATAMODEL = "show_withdraw_datamode";
    public static final String EXTAR_DOCTORMODEL = "extar_doctormodel";
    public static final String EXTAR_DOCTORWITHDRAWSHOWDTO = "extar_doctorwithdrawshowdto";
    public static final String EXTAR_CERTIFICATION_STATE = "certification_state";
    /**
     * Written as a double by startShareAfterBenefitActivity, so the reader needs getDoubleExtra.
     */
    public static final String EXTAR_BENEFIT_SECCUSS_MONEY = "benefit_seccuss_money";
    public static final String EXTRA_SATISFACTION = "extra_satisfaction";
    /**
     * Shared by both action-only factories, which differ only in their action string, so a
     * receiver distinguishes them by action, not by this key.
     */
    public static final String EXTAR_CONSULT_UPDATE = "EXTAR_CONSULT_UPDATE";
    public static final String EXTAR_IMAGE_RES_ID = "EXTAR_IMAGE_RES_ID";
    public static final String EXTRA_START_ACTIVITY_RESOURE = "extra_start_activity_resoure";
    /**
     * startAdvanceDetailActivity stores a whole AdvanceActivitiesDtoModel here rather than a text
     * value.
     */
    public static final String EXTRA_ACTIVITY_URL = "EXTRA_ACTIVITY_URL";
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_CATEGORY_NAME = "extra_category_name";
    public static final String EXTRA_DRAFT = "extra_draft";
    public static final String EXTRA_DOCTOR_PROFESIONAL = "extra_doctor_profesional";
    public static final String EXTRA_INVITER = "EXTRA_INVITER";
    public static final String EXTRA_CONSULT_MODEL = "extra_consult_model";
    public static final String EXTRA_CONSULT_FROM  = "EXTRA_CONSULT_FROM";
    public static final String EXTRA_BUNDLE = "EXTRA_BUNDLE";
    public static final String EXTRA_BENEFIT_MONEY = "EXTRA_BENEFIT_MONEY";
    /**
     * 0x1B equals 27 in decimal; as a request code it is compared with the code handed back
     * alongside the result.
     */
    public static final int START_DOCTOR_RESUME_REQUSTCODE = 0x1B;

    /**
     * setClass resolves the target within the package of the given context, making this an
     * explicit Intent with no extras.
     */
    public static Intent getLoginIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        return intent;
    }

    public static Intent getRegistIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegistActivity.class);
        return intent;
    }

    public static Intent getForgetPwdIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForgetPwdActivity.class);
        return intent;
    }

    public static Intent getMainIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        return intent;
    }

    /**
     * The tab index goes under the inline literal "TAB_INDEX_KEY", which has no constant, so the
     * reader must spell it the same way.
     */
    public static Intent getMainIntent(Context context, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("TAB_INDEX_KEY", tabIndex);
        return intent;
    }

    /**
     * Packs the notification type, consult id and option for MainActivity and fixes the launcher
     * source at 1. FLAG_ACTIVITY_NEW_TASK is required by the platform when startActivity is called
     * with a Context that is not an Activity.
     */
    public static Intent getMainFromPushIntent(Context context, int notifyType, String consultId, String consultOption) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TYPE, notifyType);
        intent.putExtra(EXTRA_CONSULT_ID, consultId);
        intent.putExtra(EXTRA_LAUNCHER_FROM, 1);
        intent.putExtra(EXTRA_CONSULT_OPTION, consultOption);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same tab extra as getMainIntent(Context, int), but with FLAG_ACTIVITY_NEW_TASK so it can be
     * started from a non-Activity context.
     */
    public static Intent getMainFromActiveIntent(Context context, int tabIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("TAB_INDEX_KEY", tabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Adds a second index under "SUBPAGE_TAB_INDEX_KEY" next to the main tab index; both are ints.
     */
    public static Intent getMainFromSubpageIntent(Context context, int tabIndex, int subTabIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("TAB_INDEX_KEY", tabIndex);
        intent.putExtra("SUBPAGE_TAB_INDEX_KEY", subTabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Both from and state are stored as ints alongside the consult id String.
     */
    public static Intent getConsultDetailIntent(Context context, String consultId, int from, int state) {
        Intent intent = new Intent();
        intent.setClass(context, ConsultDetailActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_CONSULT_ID, consultId);
        intent.putExtra(EXTRA_CONSULT_STATE, state);
        return intent;
    }

    /**
     * Unlike getConsultDetailIntent it writes no EXTRA_CONSULT_STATE, so a getIntExtra read of
     * that key returns its default; it adds FLAG_ACTIVITY_NEW_TASK for non-Activity callers.
     */
    public static Intent getConsultDetailFromPushIntent(Context context, String consultId, int from) {
        Intent intent = new Intent();
        intent.setClass(context, ConsultDetailActivity.class);
        intent.putExtra(EXTRA_CONSULT_ID, consultId);
        intent.putExtra(EXTRA_FROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * An ArrayList matches only the putExtra(String, Serializable) overload, so the list travels
     * as a Serializable, its elements must be serializable once the Intent is parceled, and the
     * reader uses getSerializableExtra.
     */
    public static Intent getImageDetailIntent(Context context, int index, ArrayList<ImageDtoModel>
            imageDtoDTOs) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra(EXTRA_IMAGE_URLS, imageDtoDTOs);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        return intent;
    }

    /**
     * Resource ids go under EXTRA_IMAGE_RES_IDS as an int array, a key distinct from
     * EXTAR_IMAGE_RES_ID.
     */
    public static Intent getImageDetailResIntent(Context context, int index, int[] imageResId) {
        Intent intent = new Intent(context, ImageDetailResActivity.class);
        intent.putExtra(EXTRA_IMAGE_RES_IDS, imageResId);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        return intent;
    }

    /**
     * Title, type and content are Strings and style is an int, each under its own EXTRA_INPUT_
     * key.
     */
    public static Intent getMyEditInfoIntent(Context context, String title, String type, String
            inputContent, int style) {
        Intent intent = new Intent();
        intent.setClass(context, MyInfoEditActivity.class);
        intent.putExtra(EXTRA_INPUT_TITLE, title);
        intent.putExtra(EXTRA_INPUT_TYPE, type);
        intent.putExtra(EXTRA_INPUT_CONTENT, inputContent);
        intent.putExtra(EXTRA_INPUT_STYLE, style);
        return intent;
    }

    public static Intent getAboutIntent(Context context, int launcherFrom) {
        Intent intent = new Intent();
        intent.setClass(context, AboutmeActivity.class);
        intent.putExtra(EXTRA_LAUNCHER_FROM, launcherFrom);
        return intent;
    }

    /**
     * Calling putExtra before setClass makes no difference, since both only set fields on the
     * Intent before it is returned.
     */
    public static Intent getUserInfoIntent(Context context, String openId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_OPEN_ID, openId);
        intent.setClass(context, UserInfoActivity.class);
        return intent;
    }

    /**
     * The bundle is merged first and the fragment key second, so if bd already holds
     * extra_launcher_fragment, fragmentName replaces it.
     */
    public static Intent getAdviceIntent(Context context, Bundle bd, int fragmentName) {
        Intent intent = new Intent();
        intent.putExtras(bd);
        intent.putExtra(EXTRA_LAUNCHER_FRAGMENT, fragmentName);
        intent.setClass(context, AdviceAndLeaveMessgeActivity.class);
        return intent;
    }

    public static Intent getInsuranceDetailIntent(Context context, int launcherFrom) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LAUNCHER_FROM, launcherFrom);
        intent.setClass(context, InsuranceDetailActivity.class);
        return intent;
    }

    /**
     * The gift bag String goes under EXTAR_GIFT_BAG_STATUS.
     */
    public static Intent getGiftBagIntent(Context context, String giftBag) {
        Intent intent = new Intent();
        intent.setClass(context, GiftBagActivity.class);
        intent.putExtra(EXTAR_GIFT_BAG_STATUS, giftBag);
        return intent;
    }

    public static Intent getFansIncentiveIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FansIncentiveActivity.class);
        return intent;
    }

    /**
     * Despite the start prefix, this and the other start methods only build and return the Intent;
     * nothing is launched until the caller passes it on.
     */
    public static Intent startMyWithdrawActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyWithdrawActivity.class);
        return intent;
    }

    /**
     * Which putExtra overload stores the DoctorModel is fixed at compile time by that type, and
     * the reader must use the matching getter.
     */
    public static Intent startMyBenefitActivity(Context context, DoctorModel doctorDto) {
        Intent intent = new Intent();
        intent.setClass(context, MyBenefitActivity.class);
        intent.putExtra(EXTAR_DOCTORMODEL, doctorDto);
        return intent;
    }

    /**
     * maxMoney goes under the inline literal "MAXMONEY" while the other three values use
     * constants, giving four extras in total.
     */
    public static Intent startMyBenefitDetailActivity(Context context, String maxMoney, String
            totalBenefit, ShowWithdrawalDataModel showWithdrawalDataModel, DoctorModel doctorModel) {
        Intent intent = new Intent();
        intent.putExtra("MAXMONEY", maxMoney);
        intent.putExtra(EXTAR_TOTAL_BENEFIT, totalBenefit);
        intent.putExtra(EXTAR_SHOWWITHDRAWDATAMODEL, showWithdrawalDataModel);
        intent.putExtra(EXTAR_DOCTORMODEL, doctorModel);
        intent.setClass(context, MyBenefitDetailActivity.class);
        return intent;
    }

    /**
     * Writes the bank model under EXTAR_BANKDTODATAMODEL and the doctor under EXTAR_DOCTORMODEL,
     * the same pair that startBindingCardSuccessActivity writes.
     */
    public static Intent startBankAccountEditActivity(Context context, BankDtoDataModel
            doctorWithdrawDtoDataModel, DoctorModel doctorModel) {
        Intent intent = new Intent();
        intent.setClass(context, BankAccountEditActivitiy.class);
        intent.putExtra(EXTAR_DOCTORMODEL, doctorModel);
        intent.putExtra(EXTAR_BANKDTODATAMODEL, doctorWithdrawDtoDataModel);
        return intent;
    }

    /**
     * Uses the literal "laucherfrom", so reading EXTRA_LAUNCHER_FROM on the receiving side finds
     * nothing.
     */
    public static Intent startMyInfoActivity(Context context, int launcherFrom) {
        Intent intent = new Intent();
        intent.setClass(context, MyInfoActivity.class);
        intent.putExtra("laucherfrom", launcherFrom);
        return intent;
    }

    /**
     * Same "laucherfrom" literal as startMyInfoActivity, stored as an int.
     */
    public static Intent startConsultSettingActivity(Context context, int launcherFrom) {
        Intent intent = new Intent();
        intent.setClass(context, ConsultSettingActivity.class);
        intent.putExtra("laucherfrom", launcherFrom);
        return intent;
    }

    public static Intent startMyCardActivitiy(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyCardActivity.class);
        return intent;
    }

    public static Intent startNewMemberDetailActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewMemberDetailActivity.class);
        return intent;
    }

    public static Intent startNewMemberActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewMemberActivity.class);
        return intent;
    }

    /**
     * Opens the same screen as startMyConsultListIntent but without any EXTRA_FROM value.
     */
    public static Intent startMyConsultListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyConsultListActivity.class);
        return intent;
    }

    public static Intent startMemberDetailActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MemberDetailActivity.class);
        return intent;
    }

    public static Intent startFlowerIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FlowerActivity.class);
        return intent;
    }

    /**
     * Stores from as a String under EXTRA_FROM, a key that the consult detail factories fill with
     * an int.
     */
    public static Intent startMyConsultListIntent(Context context, String from) {
        Intent intent = new Intent();
        intent.setClass(context, MyConsultListActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    public static Intent startThankLetterIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ThankLetterActivity.class);
        return intent;
    }

    /**
     * Uses the same EXTRA_OPEN_ID key as getUserInfoIntent.
     */
    public static Intent startFansDetailInfoActivityByOpenId(Context context, String openId) {
        Intent intent = new Intent();
        intent.setClass(context, FansDetailInfoActivity.class);
        intent.putExtra(IntentTools.EXTRA_OPEN_ID, openId);
        return intent;
    }

    public static Intent startMyMobileClinicActivity(Context context, DoctorModel doctorDto) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DOCTOR_INFO, doctorDto);
        intent.setClass(context, MyMobileClinicActivity.class);
        return intent;
    }

    public static Intent startAboutAppActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutAppActivity.class);
        return intent;
    }

    /**
     * The whole model is stored under EXTRA_ACTIVITY_URL.
     */
    public static Intent startAdvanceDetailActivity(Context context, AdvanceActivitiesDtoModel
            advanceDtoModel) {
        Intent intent = new Intent();
        intent.setClass(context, AdvanceDetailActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_URL, advanceDtoModel);
        return intent;
    }

    /**
     * money is a double, while totalBenefit and toAccountTime are Strings.
     */
    public static Intent startShareAfterBenefitActivity(Context context, double money, String
            totalBenefit, String toAccountTime) {
        Intent intent = new Intent();
        intent.setClass(context, ShareAfterBenefitActivity.class);
        intent.putExtra(EXTAR_BENEFIT_SECCUSS_MONEY, money);
        intent.putExtra(EXTAR_TOTAL_BENEFIT, totalBenefit);
        intent.putExtra(EXTAR_TOACCOUNT_TIME, toAccountTime);
        return intent;
    }

    /**
     * No class is set and context is not used; the Intent is matched only by its action string, so
     * any receiver must filter on exactly "PUSH_CONSULT_MESSAGE_ACTION".
     */
    public static Intent startConsultUpdate(Context context, CustomContent content) {
        Intent intent = new Intent();
        intent.setAction("PUSH_CONSULT_MESSAGE_ACTION");
        intent.putExtra(EXTAR_CONSULT_UPDATE, content);
        return intent;
    }

    public static Intent startClinicTimeSetActivity(Context context, DoctorModel doctorModel) {
        Intent intent = new Intent();
        intent.setClass(context, ClinicTimeSetActivity.class);
        intent.putExtra(EXTAR_DOCTORMODEL, doctorModel);
        return intent;
    }

    public static Intent startBindingCardSuccessActivity(Context context, BankDtoDataModel
            bankDtoDataModel, DoctorModel doctorModel) {
        Intent intent = new Intent();
        intent.setClass(context, BindingCardSuccessActivity.class);
        intent.putExtra(EXTAR_BANKDTODATAMODEL, bankDtoDataModel);
        intent.putExtra(EXTAR_DOCTORMODEL, doctorModel);
        return intent;
    }

    /**
     * This overload adds FLAG_ACTIVITY_NEW_TASK but no start source.
     */
    public static Intent startDoctorCertificationActivity(Context context,
                                                          int certificationState) {
        Intent intent = new Intent();
        intent.setClass(context, DoctorCertificationActivity.class);
        intent.putExtra(EXTAR_CERTIFICATION_STATE, certificationState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Adds the start source String but no FLAG_ACTIVITY_NEW_TASK, so it cannot be started from a
     * non-Activity context.
     */
    public static Intent startDoctorCertificationActivity(Context context,
                                                          int certificationState,
                                                          String startActivityResoure) {
        Intent intent = new Intent();
        intent.setClass(context, DoctorCertificationActivity.class);
        intent.putExtra(EXTAR_CERTIFICATION_STATE, certificationState);
        intent.putExtra(EXTRA_START_ACTIVITY_RESOURE, startActivityResoure);
        return intent;
    }

    /**
     * The withdraw record goes under EXTRA_DOCTORWITHDRAWDTO.
     */
    public static Intent startWithDrawDetailActivitiy(Context context, DoctorWithdrawDto
            doctorWithdrawDto) {
        Intent intent = new Intent();
        intent.setClass(context, WithDrawDetailActivity.class);
        intent.putExtra(EXTRA_DOCTORWITHDRAWDTO, doctorWithdrawDto);
        return intent;
    }

    /**
     * Same payload key as startConsultUpdate with a different action,
     * "UPDATE_SERVICE_INFO_INTENT_ACTION"; context is not used.
     */
    public static Intent startServiceUpdate(Context context, CustomContent content) {
        Intent intent = new Intent();
        intent.setAction("UPDATE_SERVICE_INFO_INTENT_ACTION");
        intent.putExtra(EXTAR_CONSULT_UPDATE, content);
        return intent;
    }

    /**
     * articleId is stored as a long and columnRes as an int under EXTRA_COLUMN_NAME; reading the
     * id with getIntExtra would return the default instead of the long value.
     */
    public static Intent startArticleActivity(Context context, long articleId, int columnRes){
        Intent intent = new Intent();
        intent.setClass(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        intent.putExtra(EXTRA_COLUMN_NAME, columnRes);
        return intent;
    }

    /**
     * The picture path String goes under EXTRA_FIRST_PIC_PATH.
     */
    public static Intent startWriteArticleActivity(Context context, String pic_path){
        Intent intent = new Intent();
        intent.setClass(context, WriteArticleActivity.class);
        intent.putExtra(IntentTools.EXTRA_FIRST_PIC_PATH, pic_path);
        return intent;
    }

    public static Intent startServiceActivity(Context context, DoctorModel doctorModel) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DOCTOR_INFO, doctorModel);
        intent.setClass(context, ServiceActivity.class);
        return intent;
    }

    public static Intent startQuickChrasesActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuickPhrasesActivity.class);
        return intent;
    }

    /**
     * Carries the DoctorModel under EXTRA_DOCTOR_INFO and the launcher source as an int.
     */
    public static Intent startSystemSettingActivity(Context context, DoctorModel doctorModel, int
            launcherFrom) {
        Intent intent = new Intent();
        intent.setClass(context, SystemSettingActivity.class);
        intent.putExtra(EXTRA_DOCTOR_INFO, doctorModel);
        intent.putExtra(EXTRA_LAUNCHER_FROM, launcherFrom);
        return intent;
    }

    /**
     * Sets no class and no action and ignores context, so the Intent carries only the draft String
     * and cannot be used to start a screen by itself.
     */
    public static Intent backConsulrLiarActivity(Context context, String draft){
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DRAFT, draft);
        return intent;
    }

    public static Intent startKindlyFeelingsActivity(Context context, DoctorModel doctorDto){
        Intent intent = new Intent();
        intent.setClass(context, KindlyFeelingsActivity.class);
        intent.putExtra(EXTAR_DOCTORMODEL, doctorDto);
        return intent;
    }

    /**
     * The satisfaction value is a String.
     */
    public static Intent startSatisfactionListActivity(Context context, String satisfaction) {
        Intent intent = new Intent();
        intent.setClass(context, SatisfactionActivity.class);
        intent.putExtra(EXTRA_SATISFACTION, satisfaction);
        return intent;
    }

    /**
     * Every entry in the bundle becomes a top-level extra of the Intent rather than being nested
     * under EXTRA_BUNDLE.
     */
    public static Intent getEvaluateIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, EvaluateActivity.class);
        return intent;
    }

}
