package com.netease.yunxin.kit.meeting.impl.converter;

/** Turns a decoded reply value into the type a callback expects. */
public interface Converter<F, T> {
  T convert(F value);
}
