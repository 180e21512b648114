package com.sina.hongweibo.model;

public class ItemBindable implements java.io.Serializable {
}
