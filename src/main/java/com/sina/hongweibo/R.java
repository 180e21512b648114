package com.sina.hongweibo;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */public final class R {
}
