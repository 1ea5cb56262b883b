/*
 * Declares a one-constant enum whose only value is BEZ_OPCJI.
 */
package pl.milalio.mathpuzzleblock;

public enum EtapOpcje {
    BEZ_OPCJI
}
