/*
 * A router service interface that declares no methods.
 */
package com.elvoria.router.service;

public interface PayService {
}
