// Stand-in for Pixelmon's Gender.
package com.pixelmonmod.pixelmon.api.pokemon;

public enum Gender {
    MALE, FEMALE, NONE
}
