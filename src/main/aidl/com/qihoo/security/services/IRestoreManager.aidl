package com.qihoo.security.services;

/** Keeps the copy an engine backs up before it fixes a file. */
interface IRestoreManager {
}
