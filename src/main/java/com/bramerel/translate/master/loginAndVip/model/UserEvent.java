/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.bramerel.translate.master.loginAndVip.model;

public class UserEvent  {
}
