/*
 * Identifier of the container view that OAuthSampleActivity adds its OAuthFragment into.
 */
package br.com.bellalio.oauthlib;

public final class R$screenGeneric {
    	public static final int fragmentContent = 0x7f0e0000;
    }
