package com.d2.core.client;

/**
 * Stand-in for the platform's metrics domain partitions.
 */
public enum DomainPartition {
    ROOT
}
