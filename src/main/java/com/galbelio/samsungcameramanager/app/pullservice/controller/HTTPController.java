/*
 * Declares HTTPController, a class with no fields or methods.
 */
package com.galbelio.samsungcameramanager.app.pullservice.controller;

public class HTTPController
{
}
