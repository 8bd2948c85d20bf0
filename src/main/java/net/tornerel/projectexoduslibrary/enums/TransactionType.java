package net.tornerel.projectexoduslibrary.enums;

/**
 * Constant order fixes ordinals, so append new constants instead of reordering.
 */
public enum TransactionType {

   CASH, CHARGE, PARTIAL;
}
