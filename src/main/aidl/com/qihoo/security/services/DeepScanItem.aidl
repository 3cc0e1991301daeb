package com.qihoo.security.services;

parcelable DeepScanItem;
