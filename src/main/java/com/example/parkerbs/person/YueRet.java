/*
 * Holds one flat record of shop data as thirty-six String fields, each with a getter and a setter,
 * and no nested types, collections or other logic. Fields start as null and are written only
 * through their setters, which store the argument as given without trimming, validation or
 * conversion. Because numbers, coordinates, times and flag-style values are all text here, callers
 * must parse or compare the strings themselves and cope with null or malformed values.
 * Implementing Serializable lets an instance be written with Java object serialization, and every
 * field is a String.
 */
package com.example.parkerbs.person;

import java.io.Serializable;

public class YueRet implements Serializable {

    private String shop_id;
    private String shop_name;
    /**
     * Balance as text. Comparing two balances as strings gives lexical order, so "9" sorts after
     * "10" unless both are parsed first.
     */
    private String shop_balance;
    private String shop_logo;
    private String shop_address;
    /**
     * Longitude and latitude are separate strings. Turning them into a position needs both parsed,
     * and a null in either one leaves the pair incomplete.
     */
    private String shop_lng;
    private String shop_lat;
    private String shop_mobile;
    private String shop_password;
    private String shop_imgs;
    private String shop_type;
    private String shop_detail;
    private String shop_city;
    /**
     * Start and end times are two independent strings. Nothing here checks that both are present
     * or that one comes before the other.
     */
    private String shop_delivery_starttime;
    private String shop_delivery_endtime;
    /**
     * From here on, the shop_is_ and other is_ fields hold flag values as text. A check therefore
     * compares strings, and null is a third state beside whatever values mark on and off.
     */
    private String shop_is_receive;
    private String shop_is_fullcat;
    private String shop_first_discount;
    /**
     * Amount fields such as this one and shop_dispatch_money are text, so adding them requires
     * parsing: "20" plus "5" is 25 only after conversion, while + on the strings yields "205".
     */
    private String shop_qisong_money;
    private String shop_dispatch_money;
    private String shop_is_mmpsf;
    private String shop_is_manzeng;
    private String shop_is_hot;
    private String shop_is_invoices;
    private String shop_charge;
    private String shop_licence_img;
    /**
     * Time values like this one and freeze_time are unparsed text in whatever format they arrive
     * in, so ordering them needs a parse step.
     */
    private String shop_addtime;
    private String shop_notice;
    private String shop_is_voucher;
    private String is_check;
    /**
     * Held as text, so any numeric total or comparison must parse it first and handle a null or
     * non-numeric value.
     */
    private String integral;
    private String is_freeze;
    private String shop_mzgood;
    private String freeze_time;
    private String shop_bd_mobile;
    private String level;

    /**
     * Each accessor pair repeats its field's underscored name, so the bean property names equal
     * the field names.
     */
    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }


    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_balance() {
        return shop_balance;
    }

    public void setShop_balance(String shop_balance) {
        this.shop_balance = shop_balance;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_lng() {
        return shop_lng;
    }

    public void setShop_lng(String shop_lng) {
        this.shop_lng = shop_lng;
    }

    public String getShop_lat() {
        return shop_lat;
    }

    public void setShop_lat(String shop_lat) {
        this.shop_lat = shop_lat;
    }

    public String getShop_mobile() {
        return shop_mobile;
    }

    public void setShop_mobile(String shop_mobile) {
        this.shop_mobile = shop_mobile;
    }

    public String getShop_password() {
        return shop_password;
    }

    public void setShop_password(String shop_password) {
        this.shop_password = shop_password;
    }

    public String getShop_imgs() {
        return shop_imgs;
    }

    public void setShop_imgs(String shop_imgs) {
        this.shop_imgs = shop_imgs;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getShop_detail() {
        return shop_detail;
    }

    public void setShop_detail(String shop_detail) {
        this.shop_detail = shop_detail;
    }

    public String getShop_city() {
        return shop_city;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public String getShop_delivery_starttime() {
        return shop_delivery_starttime;
    }

    public void setShop_delivery_starttime(String shop_delivery_starttime) {
        this.shop_delivery_starttime = shop_delivery_starttime;
    }

    public String getShop_delivery_endtime() {
        return shop_delivery_endtime;
    }

    public void setShop_delivery_endtime(String shop_delivery_endtime) {
        this.shop_delivery_endtime = shop_delivery_endtime;
    }

    public String getShop_is_receive() {
        return shop_is_receive;
    }

    public void setShop_is_receive(String shop_is_receive) {
        this.shop_is_receive = shop_is_receive;
    }

    public String getShop_is_fullcat() {
        return shop_is_fullcat;
    }

    public void setShop_is_fullcat(String shop_is_fullcat) {
        this.shop_is_fullcat = shop_is_fullcat;
    }

    public String getShop_first_discount() {
        return shop_first_discount;
    }

    public void setShop_first_discount(String shop_first_discount) {
        this.shop_first_discount = shop_first_discount;
    }

    public String getShop_qisong_money() {
        return shop_qisong_money;
    }

    public void setShop_qisong_money(String shop_qisong_money) {
        this.shop_qisong_money = shop_qisong_money;
    }

    public String getShop_dispatch_money() {
        return shop_dispatch_money;
    }

    public void setShop_dispatch_money(String shop_dispatch_money) {
        this.shop_dispatch_money = shop_dispatch_money;
    }

    public String getShop_is_mmpsf() {
        return shop_is_mmpsf;
    }

    public void setShop_is_mmpsf(String shop_is_mmpsf) {
        this.shop_is_mmpsf = shop_is_mmpsf;
    }

    public String getShop_is_manzeng() {
        return shop_is_manzeng;
    }

    public void setShop_is_manzeng(String shop_is_manzeng) {
        this.shop_is_manzeng = shop_is_manzeng;
    }

    public String getShop_is_hot() {
        return shop_is_hot;
    }

    public void setShop_is_hot(String shop_is_hot) {
        this.shop_is_hot = shop_is_hot;
    }

    public String getShop_is_invoices() {
        return shop_is_invoices;
    }

    public void setShop_is_invoices(String shop_is_invoices) {
        this.shop_is_invoices = shop_is_invoices;
    }

    public String getShop_charge() {
        return shop_charge;
    }

    public void setShop_charge(String shop_charge) {
        this.shop_charge = shop_charge;
    }

    public String getShop_licence_img() {
        return shop_licence_img;
    }

    public void setShop_licence_img(String shop_licence_img) {
        this.shop_licence_img = shop_licence_img;
    }

    public String getShop_addtime() {
        return shop_addtime;
    }

    public void setShop_addtime(String shop_addtime) {
        this.shop_addtime = shop_addtime;
    }

    public String getShop_notice() {
        return shop_notice;
    }

    public void setShop_notice(String shop_notice) {
        this.shop_notice = shop_notice;
    }

    public String getShop_is_voucher() {
        return shop_is_voucher;
    }

    public void setShop_is_voucher(String shop_is_voucher) {
        this.shop_is_voucher = shop_is_voucher;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIs_freeze() {
        return is_freeze;
    }

    public void setIs_freeze(String is_freeze) {
        this.is_freeze = is_freeze;
    }

    public String getShop_mzgood() {
        return shop_mzgood;
    }

    public void setShop_mzgood(String shop_mzgood) {
        this.shop_mzgood = shop_mzgood;
    }

    public String getFreeze_time() {
        return freeze_time;
    }

    public void setFreeze_time(String freeze_time) {
        this.freeze_time = freeze_time;
    }

    public String getShop_bd_mobile() {
        return shop_bd_mobile;
    }

    public void setShop_bd_mobile(String shop_bd_mobile) {
        this.shop_bd_mobile = shop_bd_mobile;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Like every other setter, this accepts null or any text and stores it unchanged.
     */
    public void setLevel(String level) {
        this.level = level;
    }
}
