/*
 * Declares PushUtils as an empty class with no members.
 */
package com.ixletor.mobile.android.utils;

public class PushUtils
{
}
