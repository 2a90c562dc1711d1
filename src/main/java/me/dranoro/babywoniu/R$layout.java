package me.dranoro.babywoniu;
