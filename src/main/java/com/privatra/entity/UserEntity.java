/*
 * Holds the logged-in user's name; logout sets it to null.
 */
package com.privatra.entity;

/**
 * 用户信息
 */
public class UserEntity {
	public String Name;
}
