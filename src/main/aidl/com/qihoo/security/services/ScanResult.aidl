package com.qihoo.security.services;

parcelable ScanResult;
