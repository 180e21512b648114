package com.sina.hongweibo.model;

public class PageAdapter implements java.io.Serializable {
}
