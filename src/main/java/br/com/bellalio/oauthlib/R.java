package br.com.bellalio.oauthlib;

public final class R {
}
