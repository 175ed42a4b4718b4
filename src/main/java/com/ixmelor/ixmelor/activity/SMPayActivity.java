package com.ixmelor.ixmelor.activity;

/**
 * The pay screen of the MMMainActivity screens (after their checkout): the same screen as
 * PayActivity, which reads the submitted order ("orderInfo") the same way.
 */
public class SMPayActivity extends PayActivity {
}
