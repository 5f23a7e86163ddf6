package com.foound.amazinglistview;

public final class R {
}
