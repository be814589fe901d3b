/*
 * Maps resource names to the host application's integer ids at runtime. Each nested class stands
 * for one resource type, and init fills every int field in them by looking up the field's own name
 * under that type. init must run before any field is read, because until then every field is 0,
 * which Android treats as no resource. Because lookup is by name, renaming a resource without
 * renaming the matching field here leaves that field at 0 with no error. getContext hands out the
 * context saved by the same init call.
 */
package com.solsavio.sdk.base;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 资源id表：字段在 init 时按名字从应用资源中查出（getIdentifier），不写死数值
 */
public class GrR {

    /**
     * Set only by init and shared by every caller of getContext.
     */
    private static Context context;

    /**
     * 保存应用 Context 并填充各字段；找不到的名字为 0
     */
    public static void init(Context ctx) {
        // The application context is preferred so the saved static reference does not keep an
        // activity alive after it is destroyed.
        Context app = ctx.getApplicationContext();
        // attachBaseContext 阶段 application 可能还未就绪，此时直接用传入的 Context
        context = app != null ? app : ctx;
        // The package name is the namespace for every lookup below, so ids resolve against the
        // application that the context belongs to.
        String pkg = context.getPackageName();
        // getDeclaredClasses returns the seven nested classes, and each class's simple name, such
        // as layout or string, is passed as the resource type, so these classes must keep the
        // exact lower-case names Android uses for resource types.
        for (Class<?> type : GrR.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Skips any field that is not a plain int, so a constant of some other type placed
                // in a nested class is left alone.
                if (field.getType() != int.class) {
                    continue;
                }
                try {
                    // The fields are static, so the target object is null. For example, id.gr_keFu
                    // becomes getIdentifier with name gr_keFu, type id and the package; a name
                    // that is not among the resources gives 0. Calling init again simply
                    // overwrites the values.
                    field.setInt(null, context.getResources().getIdentifier(field.getName(), type.getSimpleName(), pkg));
                } catch (IllegalAccessException e) {
                    // A failure on one field is only printed; the loop carries on, and that field
                    // keeps its earlier value.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * init 收到的应用 Context，未初始化时为 null
     */
    public static Context getContext() {
        // Returns the application context when one was available during init, otherwise the
        // context that was passed in.
        return context;
    }

    /**
     * Ids of layout resources, resolved under the resource type layout.
     */
    public static final class layout {
        public static int gr_bindingphone;
        public static int gr_changepwd;
        public static int gr_fcm;
        public static int gr_fcm_limt_tips;
        public static int gr_float_menu;
        public static int gr_forgetpwd;
        public static int gr_getgiftcode_pop;
        public static int gr_gift;
        public static int gr_homepage;
        public static int gr_login;
        public static int gr_login_history_popup;
        public static int gr_msg;
        public static int gr_msg_detail;
        public static int gr_online_service_layout;
        public static int gr_pay_frame_solsavio;
        public static int gr_phone_register;
        public static int gr_red_packet;
        public static int gr_register;
        public static int gr_register_agreement;
        public static int gr_setpwd;
        public static int gr_tip_dialogfragment;
        public static int solsavio_gift_tips;
        public static int solsavio_mini_game;
    }

    /**
     * View ids, resolved under the resource type id; this is the largest group, and any name here
     * that is absent from the app's resources stays 0.
     */
    public static final class id {
        public static int gr_account_forgetpwd_log_dialog;
        public static int gr_account_is_select;
        public static int gr_account_kf;
        public static int gr_account_layout;
        public static int gr_account_login_account;
        public static int gr_account_login_fastreg;
        public static int gr_account_login_log;
        public static int gr_account_login_more;
        public static int gr_account_login_password;
        public static int gr_account_login_reg;
        public static int gr_account_login_reg_phone;
        public static int gr_account_privacy_policy;
        public static int gr_account_reg_phone;
        public static int gr_account_register_account_dialog;
        public static int gr_account_register_log_dialog;
        public static int gr_account_register_password_dialog;
        public static int gr_account_user_agreement;
        public static int gr_agreement_register_cancel;
        public static int gr_agreement_register_confirm;
        public static int gr_agreement_register_layout;
        public static int gr_bindingphone_code_btn;
        public static int gr_bindingphone_code_edit;
        public static int gr_bindingphone_gift_icon;
        public static int gr_bindingphone_gift_tips;
        public static int gr_bindingphone_phone_Btn;
        public static int gr_bindingphone_phone_edit;
        public static int gr_cbox_register_agreement;
        public static int gr_cbox_showpwd;
        public static int gr_changepwd_confirm_btn;
        public static int gr_changepwd_confirm_pwd;
        public static int gr_changepwd_new_pwd;
        public static int gr_changepwd_old_pwd;
        public static int gr_code_forgetpwd_dialog;
        public static int gr_code_register_dialog;
        public static int gr_current_account;
        public static int gr_dialog_title_bar;
        public static int gr_dialog_title_bar_button_left;
        public static int gr_dialog_title_bar_button_right;
        public static int gr_dialog_title_bar_iv;
        public static int gr_error_desc;
        public static int gr_fcm_confirm_btn;
        public static int gr_fcm_limt_confirm_btn;
        public static int gr_float_menu_gift;
        public static int gr_float_menu_homepage;
        public static int gr_float_menu_kf;
        public static int gr_float_menu_msg;
        public static int gr_forget_password_layout;
        public static int gr_forgetpwd_account_dialog;
        public static int gr_forgetpwd_phone_dialog;
        public static int gr_game_error_layout;
        public static int gr_getcode_forgetpwd_dialog;
        public static int gr_getcode_register_dialog;
        public static int gr_getgiftcode_copy;
        public static int gr_giftcode;
        public static int gr_giftname_detail;
        public static int gr_history_account;
        public static int gr_idCard;
        public static int gr_keFu;
        public static int gr_ll_login_progress;
        public static int gr_login_del_account;
        public static int gr_login_del_password;
        public static int gr_login_forget_password;
        public static int gr_login_progress;
        public static int gr_login_remote;
        public static int gr_logout_account;
        public static int gr_msg_detail;
        public static int gr_online_close_btn;
        public static int gr_online_service_forgetpwd;
        public static int gr_pay_gamename_solsavio;
        public static int gr_pay_paymoney_solsavio;
        public static int gr_pay_rolename_solsavio;
        public static int gr_pay_sdkversion;
        public static int gr_pay_solsavio_kf_phone;
        public static int gr_pay_solsavio_layout_alipay;
        public static int gr_pay_solsavio_layout_alipay_discount;
        public static int gr_pay_solsavio_layout_wechat;
        public static int gr_pay_solsavio_layout_wechat_discount;
        public static int gr_personal_center_changebindphone_layout;
        public static int gr_personal_center_changebindphone_status;
        public static int gr_personal_center_changepwd_layout;
        public static int gr_personal_center_fcm_layout;
        public static int gr_personal_center_fcm_status;
        public static int gr_personcenter_fragment;
        public static int gr_realname_edit;
        public static int gr_realname_repeat;
        public static int gr_reg_layout;
        public static int gr_register_del_account_dialog;
        public static int gr_register_del_password_dialog;
        public static int gr_register_phone_dialog;
        public static int gr_register_pwd_dialog;
        public static int gr_relat_getgift_getting;
        public static int gr_relat_gifttitle;
        public static int gr_setpwd_account_dialog;
        public static int gr_setpwd_del_account_dialog;
        public static int gr_setpwd_del_password_dialog;
        public static int gr_setpwd_log_dialog;
        public static int gr_setpwd_password_dialog;
        public static int gr_tip_dialogfragment_cancel_btn;
        public static int gr_tip_dialogfragment_confirm_btn;
        public static int gr_tip_dialogfragment_msg;
        public static int gr_title_bar_button_left_iv;
        public static int gr_title_bar_button_left_tv;
        public static int gr_title_bar_title;
        public static int gr_tv_login_agreement;
        public static int gr_tv_register_agreement;
        public static int gr_web_load_progress;
        public static int gr_webview_online_service;
        public static int gr_webview_register_agreement;
        public static int solsavio_error_desc;
        public static int solsavio_float_menu_mini_game;
        public static int solsavio_float_menu_red_packet;
        public static int solsavio_game_error_layout;
        public static int solsavio_gift_tips_content;
        public static int solsavio_gift_tips_copy;
        public static int solsavio_mini_game_close_btn;
        public static int solsavio_solsavio_dialog_title_bar_button_close;
        public static int solsavio_solsavio_dialog_title_bar_titletext;
        public static int solsavio_web_load_progress;
        public static int solsavio_webview_mini_game;
        public static int solsavio_webview_online_service;
    }

    /**
     * String resource ids, resolved under the type string; they are ids, so resolve them through
     * the resources to get the actual text.
     */
    public static final class string {
        public static int gr_changepwd_title;
        public static int gr_error_input;
        public static int gr_error_parameters;
        public static int gr_fcm_title;
        public static int gr_grAcount_check;
        public static int gr_input_form_error;
        public static int gr_is_logining;
        public static int gr_is_registering;
        public static int gr_network_error;
        public static int gr_password_null;
        public static int gr_personal_center_bindphone;
        public static int gr_progress_wait;
        public static int gr_register_success;
    }

    /**
     * Drawable ids, resolved under the type drawable.
     */
    public static final class drawable {
        public static int gr_btn_code_nom;
        public static int gr_btn_code_press;
        public static int gr_register_auto_selector;
        public static int solsavio_toolbar_mini_game;
        public static int solsavio_toolbar_redpacket;
    }

    /**
     * Theme ids, resolved under the type style, for use wherever a theme resource id is expected,
     * such as a Dialog constructor.
     */
    public static final class style {
        public static int gr_LoginDialog;
        public static int gr_LoginDialog_red;
        public static int gr_PayDialog_vivo;
        public static int gr_dialogWindowAnim;
    }

    /**
     * Animation ids, resolved under the type anim.
     */
    public static final class anim {
        public static int gr_login_anim;
    }

    /**
     * Color ids, resolved under the type color; read the actual color value through the resources
     * using this id.
     */
    public static final class color {
        public static int gr_white;
    }
}
