/*
 * Identifier of one boolean resource, read through the platform's resource lookup.
 */
package br.com.bellalio.oauthlib;

public final class R$bool {

        public static final int is_tablet = 0x7f070000;
    }
