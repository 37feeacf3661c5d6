package com.google.android.gms.c;

/** Stand-in for a part of an outside library that is not served here: the round that bl implements. */
interface ba {
  void a(byte[] input, byte[] output);
}
