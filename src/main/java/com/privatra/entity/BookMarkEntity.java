package com.privatra.entity;

/**
 * 书签
 */
public class BookMarkEntity {
}
