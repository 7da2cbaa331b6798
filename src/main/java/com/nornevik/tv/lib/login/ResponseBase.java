/*
 * Empty marker interface shared by the response types, giving them a common type with no required
 * methods.
 */
package com.nornevik.tv.lib.login;

public abstract interface ResponseBase {
}
