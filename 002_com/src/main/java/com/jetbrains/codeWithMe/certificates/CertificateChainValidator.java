package com.jetbrains.codeWithMe.certificates;

import com.intellij.guard.codec.errors.DecodeException;
import com.intellij.ide.consent.ConsentFrame;
import com.jetbrains.codeWithMe.certpath.CertPathBuilder;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import com.jetbrains.beans.Channel;
import com.jetbrains.beans.ValueHolder;
import com.jetbrains.identity.beans.crypto.impl.rsa.params.SignatureKey;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a client certificate against a trust anchor, the supplied intermediate certificates and revocation lists.
 */
public class CertificateChainValidator extends CertPathBuilder {
  private final Channel source;

  public CertificateChainValidator(Channel source) {
    this.source = source;
  }

  private static String[] strings;

  /**
   * Parses a certificate from bytes held by this validator's fields.
   */
  @NotNull
  protected Object parseCertificate(char c, int i, short s) throws Exception {
    try {
      long key = (long) c << 48 | (long) i << 32 >>> 16 | (long) s << 48 >>> 48;
      Object[] factoryArgs = ReflectionLookup.args(decodeString(-1883213760 - -6287, -1883213760 - -24177, (int) key));
      Method factoryMethod = ReflectionLookup.method(8482978436510059039L, key);
      Object factory;
      try {
        factory = factoryMethod.invoke(null, factoryArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
      Object identity = ReflectionLookup.field(8484038226737830721L, key).get(this);
      Object[] certificateArgs = ReflectionLookup.args(new ByteArrayInputStream((byte[]) ReflectionLookup.field(8622282450243584591L, key).get(identity)));
      Method certificateMethod = ReflectionLookup.method(8482530881234018743L, key);
      try {
        return (Certificate) certificateMethod.invoke(factory, certificateArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds and verifies the certification path of the client certificate and checks it against the revocation lists.
   * Throws when the certificate cannot be trusted.
   */
  @NotNull
  public final Object buildChain(byte[] clientCertificate, long promo, Collection certificates, boolean memoryLeak) throws Exception {
    try {
      long anchorKey = promo ^ 0xc6f66ca8593L;
      int anchorHigh = (int) (anchorKey >>> 48);
      int anchorMiddle = (int) (anchorKey << 16 >>> 32);
      int anchorLow = (int) (anchorKey << 48 >>> 48);
      long lookupKey = promo ^ 0x251a9ba9a9f7L;
      long signatureKeySeed = promo ^ 0x39eedafc4831L;
      long verifyKey = promo ^ 0x6bad72914ecbL;
      long resultKey = promo ^ 0x178d70e56f28L;
      Object[] factoryArgs = ReflectionLookup.args(decodeString(-385214730 - 2457, 385214730 + 4578, (int) promo));
      Method factoryMethod = ReflectionLookup.method(-1140928452146131060L, promo);
      CertificateFactory factory;
      try {
        factory = (CertificateFactory) factoryMethod.invoke(null, factoryArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
      CertificateFactory certificateFactory = factory;
      Object identity = ReflectionLookup.field(-1139877180054855982L, promo).get(this);
      Object[] chainArgs = ReflectionLookup.args(new ByteArrayInputStream((byte[]) ReflectionLookup.field(-992710676161966579L, promo).get(identity)));
      Method chainMethod = ReflectionLookup.method(-1140693103602711956L, promo);
      Collection chain;
      try {
        chain = (Collection) chainMethod.invoke(certificateFactory, chainArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
      Collection crls = chain;
      Object[] clientArgs = ReflectionLookup.args(new ByteArrayInputStream(clientCertificate));
      Method parseMethod = ReflectionLookup.method(-1140804287271099356L, promo);
      Object parsed;
      try {
        parsed = parseMethod.invoke(certificateFactory, clientArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
      X509Certificate pinned = (X509Certificate) parsed;
      String[] availableFailFact = getStrings();
      Set certificates1 = new HashSet<>();
      certificates1.add(pinned);
      boolean trusted = false;
      int failureCode = 0;
      String[] failFacts = availableFailFact;
      try {
        Object[] anchorArgs = ReflectionLookup.args((char) anchorHigh, anchorMiddle, (short) anchorLow);
        Method anchorMethod = ReflectionLookup.method(-1139942823916301103L, promo);
        Object anchorObject;
        try {
          anchorObject = anchorMethod.invoke(this, anchorArgs);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        X509Certificate anchor = (X509Certificate) anchorObject;
        X509CertSelector selector = new X509CertSelector();
        Object[] selectorArgs = ReflectionLookup.args(pinned);
        Method selectorMethod = ReflectionLookup.method(-1140546455194597079L, promo);
        try {
          selectorMethod.invoke(selector, selectorArgs);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        PKIXBuilderParameters params = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(anchor, null)), selector);
        revocationConfigured:
        {
          PKIXBuilderParameters target;
          Object revocationArg;
          applyRevocation:
          {
            readFromCertificate:
            {
              Exception failure;
              try {
                target = params;
                revocationArg = failFacts;
                if (promo < 0L) {
                  break applyRevocation;
                }
                if (revocationArg != null) {
                  break readFromCertificate;
                }
                try {
                  Object[] disableArgs = ReflectionLookup.args(false);
                  Method disableMethod = ReflectionLookup.method(-1140608784052055820L, promo);
                  PKIXBuilderParameters disableTarget = target;
                  try {
                    disableMethod.invoke(disableTarget, disableArgs);
                  } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                  }
                  if (!memoryLeak) {
                    target = params;
                    break readFromCertificate;
                  }
                  break revocationConfigured;
                } catch (Exception caught) {
                  failure = caught;
                }
              } catch (Exception caught) {
                try {
                  throw unwrap(caught);
                } catch (Exception rethrown) {
                  failure = rethrown;
                }
              }
              throw unwrap(failure);
            }
            Object[] readArgs = ReflectionLookup.noArgs();
            Method readMethod = ReflectionLookup.method(-1141524892338728127L, promo);
            try {
              revocationArg = readMethod.invoke(pinned, readArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
          }
          Object[] applyArgs = ReflectionLookup.args(revocationArg);
          Method applyMethod = ReflectionLookup.method(-1141610915485430866L, promo);
          PKIXBuilderParameters applyTarget = target;
          try {
            applyMethod.invoke(applyTarget, applyArgs);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
        }
        Iterator iterator = certificates.iterator();
        certificateLoop:
        while (true) {
          Object builderSource;
          builderReady:
          {
            storeAdded:
            {
              if (iterator.hasNext()) {
                byte[] bytes = (byte[]) iterator.next();
                do {
                  try {
                    Object[] entryArgs = ReflectionLookup.args(new ByteArrayInputStream(bytes));
                    Method entryMethod = ReflectionLookup.method(-1140804287271099356L, promo);
                    Certificate entry;
                    try {
                      entry = (Certificate) entryMethod.invoke(certificateFactory, entryArgs);
                    } catch (InvocationTargetException wrapped) {
                      throw wrapped.getTargetException();
                    }
                    certificates1.add(entry);
                    builderSource = failFacts;
                    if (promo <= 0L) {
                      break builderReady;
                    }
                    if (builderSource != null) {
                      break storeAdded;
                    }
                    if (failFacts == null) {
                      continue certificateLoop;
                    }
                  } catch (Exception caught) {
                    throw unwrap(caught);
                  }
                } while (promo < 0L);
              }
              Object[] storeArgs = ReflectionLookup.args(decodeString(-385214730 - 2456, 385214730 - 1862, (int) promo),
                                                         new CollectionCertStoreParameters(certificates1));
              Method storeMethod = ReflectionLookup.method(-1139694204871254189L, promo);
              Object store;
              try {
                store = storeMethod.invoke(null, storeArgs);
              } catch (InvocationTargetException wrapped) {
                throw wrapped.getTargetException();
              }
              Object[] addStoreArgs = ReflectionLookup.args(store);
              Method addStoreMethod = ReflectionLookup.method(-1141424891621906409L, promo);
              try {
                addStoreMethod.invoke(params, addStoreArgs);
              } catch (InvocationTargetException wrapped) {
                throw wrapped.getTargetException();
              }
            }
            Object[] builderArgs = ReflectionLookup.args(decodeString(-385214730 - 2455, -385214730 - -21636, (int) promo));
            Method builderMethod = ReflectionLookup.method(-1139832643407552599L, promo);
            try {
              builderSource = builderMethod.invoke(null, builderArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
          }
          Object[] buildArgs = ReflectionLookup.args(params);
          Method buildMethod = ReflectionLookup.method(-1141514771891244982L, promo);
          Object builder = builderSource;
          Object buildResult;
          try {
            buildResult = buildMethod.invoke(builder, buildArgs);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
          Object[] pathArgs = ReflectionLookup.noArgs();
          Method pathMethod = ReflectionLookup.method(-1141276743389151816L, promo);
          CertPath certPath;
          try {
            certPath = (CertPath) pathMethod.invoke(buildResult, pathArgs);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
          Exception failure;
          validation:
          {
            boolean validated;
            try {
              Object validatorSource = certPath;
              if (promo >= 0L) {
                if (validatorSource == null) {
                  break;
                }
                try {
                  Object[] validatorArgs = ReflectionLookup.args(decodeString(-385214730 - 2462, 385214730 - 16312, (int) promo));
                  Method validatorMethod = ReflectionLookup.method(-1139581714605694604L, promo);
                  try {
                    validatorSource = validatorMethod.invoke(null, validatorArgs);
                  } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                  }
                } catch (Exception caught) {
                  failure = caught;
                  break validation;
                }
              }
              try {
                Object[] validateArgs = ReflectionLookup.args(certPath, params);
                Method validateMethod = ReflectionLookup.method(-1141349208470772257L, promo);
                Object validator = validatorSource;
                try {
                  validated = (CertPathValidatorResult) validateMethod.invoke(validator, validateArgs) != null;
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
              } catch (Exception caught) {
                failure = caught;
                break validation;
              }
            } catch (Exception caught) {
              try {
                throw unwrap(caught);
              } catch (Exception rethrown) {
                failure = rethrown;
                break validation;
              }
            }
            trusted = validated;
            Object[] listArgs = ReflectionLookup.noArgs();
            Method listMethod = ReflectionLookup.method(-1141130568583531977L, promo);
            List list;
            try {
              list = (List) listMethod.invoke(certPath, listArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
            List certificateList;
            try {
              certificateList = list;
              if (failFacts == null) {
                if (certificateList == null) {
                  break;
                }
                certificateList = list;
              }
            } catch (Exception caught) {
              throw unwrap(caught);
            }
            if (!certificateList.isEmpty()) {
              List chainList = new ArrayList<>(list);
              chainList.add(anchor);
              X509Certificate previous = null;
              Iterator chainIterator = chainList.iterator();
              String[] loopFacts;
              do {
                if (!chainIterator.hasNext()) {
                  break;
                }
                Certificate next = (Certificate) chainIterator.next();
                X509Certificate current = (X509Certificate) X509Certificate.class
                  .cast(next);
                chainStep:
                {
                  X509Certificate keySource;
                  Object[] keyArgs;
                  keyArgsReady:
                  {
                    keySourceReady:
                    {
                      Exception stepFailure;
                      useCurrent:
                      {
                        firstEntry:
                        {
                          Exception checkFailure;
                          try {
                            if (promo <= 0L || failFacts != null) {
                              break;
                            }
                            try {
                              keySource = previous;
                              keyArgs = failFacts;
                              if (promo > 0L) {
                                if (keyArgs == null) {
                                  if (keySource == null) {
                                    break firstEntry;
                                  }
                                  break useCurrent;
                                }
                                break keySourceReady;
                              }
                              break keyArgsReady;
                            } catch (Exception caught) {
                              checkFailure = caught;
                            }
                          } catch (Exception caught) {
                            try {
                              throw unwrap(caught);
                            } catch (Exception rethrown) {
                              checkFailure = rethrown;
                            }
                          }
                          throw unwrap(checkFailure);
                        }
                        previous = current;
                        try {
                          loopFacts = failFacts;
                          if (promo < 0L) {
                            continue;
                          }
                          if (loopFacts == null) {
                            break chainStep;
                          }
                        } catch (Exception caught) {
                          stepFailure = caught;
                          throw unwrap(stepFailure);
                        }
                      }
                      try {
                        keySource = current;
                        break keySourceReady;
                      } catch (Exception caught) {
                        stepFailure = caught;
                      }
                      throw unwrap(stepFailure);
                    }
                    keyArgs = ReflectionLookup.noArgs();
                  }
                  Method keyMethod = ReflectionLookup.method(-1129913488869241547L, promo);
                  X509Certificate keyHolder = keySource;
                  Object[] keyCallArgs = keyArgs;
                  PublicKey key;
                  try {
                    key = (PublicKey) keyMethod.invoke(keyHolder, keyCallArgs);
                  } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                  }
                  PublicKey publicKey = key;
                  X509Certificate signed = previous;
                  Object[] algorithmArgs = ReflectionLookup.noArgs();
                  Method algorithmMethod = ReflectionLookup.method(-1139624294145928059L, promo);
                  String algorithmName;
                  try {
                    algorithmName = (String) algorithmMethod.invoke(signed, algorithmArgs);
                  } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                  }
                  String algorithm = algorithmName;
                  Object[] lookupArgs = ReflectionLookup.args(algorithm, lookupKey);
                  Method lookupMethod = ReflectionLookup.method(-1145015326522938778L, promo);
                  Channel from;
                  try {
                    from = (Channel) lookupMethod.invoke(null, lookupArgs);
                  } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                  }
                  signatureChecked:
                  {
                    Object signatureSource;
                    InvocationTargetException invocationError;
                    signatureReady:
                    {
                      plainSignature:
                      {
                        boolean verified;
                        keyVerified:
                        {
                          Exception verifyFailure;
                          keyFailed:
                          {
                            Exception keyFailure;
                            try {
                              signatureSource = from;
                              if (promo < 0L) {
                                break signatureReady;
                              }
                              if (signatureSource == null) {
                                break plainSignature;
                              }
                              try {
                                verified = publicKey instanceof RSAPublicKey;
                                if (failFacts == null) {
                                  try {
                                    if (verified) {
                                      RSAPublicKey modulusKey = (RSAPublicKey) RSAPublicKey.class
                                        .cast(publicKey);
                                      Object[] modulusArgs = ReflectionLookup.noArgs();
                                      Method modulusMethod = ReflectionLookup.method(-1144849121940948084L, promo);
                                      BigInteger modulus;
                                      try {
                                        modulus = (BigInteger) modulusMethod.invoke(modulusKey, modulusArgs);
                                      } catch (InvocationTargetException wrapped) {
                                        throw wrapped.getTargetException();
                                      }
                                      RSAPublicKey exponentKey = (RSAPublicKey) RSAPublicKey.class
                                        .cast(publicKey);
                                      Object[] exponentArgs = ReflectionLookup.noArgs();
                                      Method exponentMethod = ReflectionLookup.method(-1144629045355635454L, promo);
                                      BigInteger exponent;
                                      try {
                                        exponent = (BigInteger) exponentMethod.invoke(exponentKey, exponentArgs);
                                      } catch (InvocationTargetException wrapped) {
                                        throw wrapped.getTargetException();
                                      }
                                      SignatureKey signKey = new SignatureKey(false, modulus, exponent, signatureKeySeed);
                                      X509Certificate dataHolder = previous;
                                      Object[] dataArgs = ReflectionLookup.noArgs();
                                      Method dataMethod = ReflectionLookup.method(-1139463925951989159L, promo);
                                      byte[] signedData;
                                      try {
                                        signedData = (byte[]) dataMethod.invoke(dataHolder, dataArgs);
                                      } catch (InvocationTargetException wrapped) {
                                        throw wrapped.getTargetException();
                                      }
                                      X509Certificate signatureHolder = previous;
                                      Object[] signatureArgs = ReflectionLookup.noArgs();
                                      Method signatureMethod = ReflectionLookup.method(-1139550519496573884L, promo);
                                      byte[] signatureBytes;
                                      try {
                                        signatureBytes = (byte[]) signatureMethod.invoke(signatureHolder, signatureArgs);
                                      } catch (InvocationTargetException wrapped) {
                                        throw wrapped.getTargetException();
                                      }
                                      Object[] verifyArgs = ReflectionLookup.args(from, signKey, verifyKey, signedData, signatureBytes);
                                      Method verifyMethod = ReflectionLookup.method(-1144737288337458503L, promo);
                                      try {
                                        verified = (Boolean) verifyMethod.invoke(null, verifyArgs);
                                        break keyVerified;
                                      } catch (InvocationTargetException wrapped) {
                                        throw wrapped.getTargetException();
                                      }
                                    }
                                    break plainSignature;
                                  } catch (Exception caught) {
                                    verifyFailure = caught;
                                    break keyFailed;
                                  }
                                }
                                break keyVerified;
                              } catch (Exception caught) {
                                keyFailure = caught;
                              }
                            } catch (Exception caught) {
                              try {
                                throw unwrap(caught);
                              } catch (Exception rethrown) {
                                keyFailure = rethrown;
                              }
                            }
                            try {
                              throw unwrap(keyFailure);
                            } catch (Exception rethrown) {
                              verifyFailure = rethrown;
                            }
                          }
                          throw unwrap(verifyFailure);
                        }
                        trusted = verified;
                        if (promo <= 0L || failFacts == null) {
                          break signatureChecked;
                        }
                      }
                      Object[] instanceArgs = ReflectionLookup.args(algorithm);
                      Method instanceMethod = ReflectionLookup.method(-1037378969338086611L, promo);
                      try {
                        signatureSource = instanceMethod.invoke(null, instanceArgs);
                      } catch (InvocationTargetException wrapped) {
                        invocationError = wrapped;
                        throw invocationError.getTargetException();
                      }
                    }
                    Signature signature;
                    try {
                      if (false) {
                        throw (InvocationTargetException) null;
                      }
                      signature = (Signature) signatureSource;
                    } catch (InvocationTargetException wrapped) {
                      invocationError = wrapped;
                      throw invocationError.getTargetException();
                    }
                    Signature verifier = signature;
                    Object[] initArgs = ReflectionLookup.args(publicKey);
                    Method initMethod = ReflectionLookup.method(-1140405096603943680L, promo);
                    try {
                      initMethod.invoke(verifier, initArgs);
                    } catch (InvocationTargetException wrapped) {
                      throw wrapped.getTargetException();
                    }
                    X509Certificate dataHolder = previous;
                    Object[] dataArgs = ReflectionLookup.noArgs();
                    Method dataMethod = ReflectionLookup.method(-1139463925951989159L, promo);
                    byte[] data;
                    try {
                      data = (byte[]) dataMethod.invoke(dataHolder, dataArgs);
                    } catch (InvocationTargetException wrapped) {
                      throw wrapped.getTargetException();
                    }
                    Object[] updateArgs = ReflectionLookup.args(data);
                    Method updateMethod = ReflectionLookup.method(-1036973171911080345L, promo);
                    try {
                      updateMethod.invoke(verifier, updateArgs);
                    } catch (InvocationTargetException wrapped) {
                      throw wrapped.getTargetException();
                    }
                    X509Certificate signatureHolder = previous;
                    Object[] signatureArgs = ReflectionLookup.noArgs();
                    Method signatureMethod = ReflectionLookup.method(-1139550519496573884L, promo);
                    byte[] signatureBytes;
                    try {
                      signatureBytes = (byte[]) signatureMethod.invoke(signatureHolder, signatureArgs);
                    } catch (InvocationTargetException wrapped) {
                      throw wrapped.getTargetException();
                    }
                    Object[] checkArgs = ReflectionLookup.args(signatureBytes);
                    Method checkMethod = ReflectionLookup.method(-1037042161570057057L, promo);
                    try {
                      trusted = (Boolean) checkMethod.invoke(verifier, checkArgs);
                    } catch (InvocationTargetException wrapped) {
                      throw wrapped.getTargetException();
                    }
                  }
                  boolean accepted;
                  fallbackDone:
                  {
                    fallbackSkipped:
                    {
                      fallbackFailed:
                      {
                        Exception innerFailure;
                        innerError:
                        {
                          Exception middleFailure;
                          middleError:
                          {
                            Exception outerFailure;
                            outerError:
                            {
                              Exception topFailure;
                              try {
                                accepted = trusted;
                                if (failFacts != null) {
                                  break fallbackDone;
                                }
                                try {
                                  if (accepted) {
                                    try {
                                      accepted = publicKey instanceof RSAPublicKey;
                                      if (failFacts == null) {
                                        try {
                                          if (accepted) {
                                            try {
                                              RSAPublicKey exponentKey = (RSAPublicKey) RSAPublicKey.class
                                                .cast(publicKey);
                                              Object[] exponentArgs = ReflectionLookup.noArgs();
                                              Method exponentMethod = ReflectionLookup.method(-1144629045355635454L, promo);
                                              Object exponent;
                                              try {
                                                exponent = exponentMethod.invoke(exponentKey, exponentArgs);
                                              } catch (InvocationTargetException wrapped) {
                                                throw wrapped.getTargetException();
                                              }
                                              RSAPublicKey modulusKey = (RSAPublicKey) RSAPublicKey.class
                                                .cast(publicKey);
                                              Object[] modulusArgs = ReflectionLookup.noArgs();
                                              Method modulusMethod = ReflectionLookup.method(-1144849121940948084L, promo);
                                              Object modulus;
                                              try {
                                                modulus = modulusMethod.invoke(modulusKey, modulusArgs);
                                              } catch (InvocationTargetException wrapped) {
                                                throw wrapped.getTargetException();
                                              }
                                              Object[] primalityArgs = ReflectionLookup.args(exponent, modulus);
                                              Method primalityMethod = ReflectionLookup.method(-1140467670164283880L, promo);
                                              Supplier primalityCheck;
                                              try {
                                                primalityCheck = (Supplier) primalityMethod.invoke(null,
                                                                                                   primalityArgs);
                                              } catch (InvocationTargetException wrapped) {
                                                throw wrapped.getTargetException();
                                              }
                                              accepted = (Boolean) primalityCheck.get();
                                              if (failFacts != null) {
                                                break fallbackDone;
                                              }
                                              if (!accepted) {
                                                break fallbackFailed;
                                              }
                                            } catch (Exception caught) {
                                              innerFailure = caught;
                                              break innerError;
                                            }
                                          }
                                          break fallbackSkipped;
                                        } catch (Exception caught) {
                                          middleFailure = caught;
                                          break middleError;
                                        }
                                      }
                                      break fallbackDone;
                                    } catch (Exception caught) {
                                      outerFailure = caught;
                                      break outerError;
                                    }
                                  }
                                  break fallbackSkipped;
                                } catch (Exception caught) {
                                  topFailure = caught;
                                }
                              } catch (Exception caught) {
                                try {
                                  throw unwrap(caught);
                                } catch (Exception rethrown) {
                                  topFailure = rethrown;
                                }
                              }
                              try {
                                throw unwrap(topFailure);
                              } catch (Exception rethrown) {
                                outerFailure = rethrown;
                              }
                            }
                            try {
                              throw unwrap(outerFailure);
                            } catch (Exception rethrown) {
                              middleFailure = rethrown;
                            }
                          }
                          try {
                            throw unwrap(middleFailure);
                          } catch (Exception rethrown) {
                            innerFailure = rethrown;
                          }
                        }
                        throw unwrap(innerFailure);
                      }
                      trusted = false;
                      failureCode = 1;
                    }
                    accepted = trusted;
                  }
                  if (!accepted) {
                    break;
                  }
                  previous = current;
                }
                loopFacts = failFacts;
              } while (loopFacts == null);
            }
            break;
          }
          throw unwrap(failure);
        }
      } catch (Exception caught) {
        trusted = false;
        failureCode = 2;
      }
      Exception failure;
      revocationCheck:
      {
        try {
          if (promo <= 0L || !trusted) {
            break revocationCheck;
          }
        } catch (Exception caught) {
          try {
            throw unwrap(caught);
          } catch (Exception rethrown) {
            failure = rethrown;
            throw unwrap(failure);
          }
        }
        Iterator crlIterator = crls.iterator();
        crlLoop:
        while (true) {
          boolean hasNext = crlIterator.hasNext();
          crlEntry:
          while (true) {
            Object crlObject = null;
            int crlsDone;
            if (hasNext) {
              crlObject = crlIterator.next();
              crlsDone = 0;
            } else {
              crlsDone = 1;
            }
            crlState:
            while (true) {
              if (crlsDone != 0) {
                try {
                  Object[] resultArgs = ReflectionLookup.args(pinned, resultKey);
                  Method resultMethod = ReflectionLookup.method(-1058593464319092489L, promo);
                  try {
                    crlObject = (ValueHolder) resultMethod.invoke(null, resultArgs);
                  } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                  }
                  if (promo > 0L) {
                    int mode = ConsentFrame.checkMode();
                    if (promo >= 0L) {
                      if (mode == 0) {
                        return crlObject;
                      }
                      mode = 3;
                    }
                    setStrings(new String[mode]);
                    return crlObject;
                  }
                } catch (Exception caught) {
                  throw unwrap(caught);
                }
                crlsDone = 0;
                continue;
              }
              CRL crl = (CRL) crlObject;
              Iterator certificateIterator = certificates1.iterator();
              certificateScan:
              while (true) {
                hasNext = certificateIterator.hasNext();
                while (true) {
                  Object candidate = null;
                  int scanDone;
                  if (hasNext) {
                    candidate = certificateIterator.next();
                    scanDone = 0;
                  } else {
                    scanDone = 1;
                  }
                  while (true) {
                    if (scanDone != 0) {
                      candidate = failFacts;
                      if (promo >= 0L) {
                        if (candidate != null) {
                          crlsDone = 1;
                          continue crlState;
                        }
                        continue crlLoop;
                      }
                      scanDone = 0;
                      continue;
                    }
                    Object[] revokedArgs = ReflectionLookup.args((Certificate) candidate);
                    Method revokedMethod = ReflectionLookup.method(-1141229731683890991L, promo);
                    try {
                      hasNext = (Boolean) revokedMethod.invoke(crl, revokedArgs);
                    } catch (InvocationTargetException wrapped) {
                      throw wrapped.getTargetException();
                    }
                    if (failFacts != null) {
                      continue crlEntry;
                    }
                    try {
                      if (promo < 0L) {
                        break;
                      }
                      if (hasNext) {
                        throw new RevokedException(this, decodeString(-385214730 - 2459, 385214730 - 20102, (int) promo));
                      }
                    } catch (Exception caught) {
                      throw unwrap(caught);
                    }
                    if (failFacts == null) {
                      continue certificateScan;
                    }
                    scanDone = 1;
                  }
                }
              }
            }
          }
        }
      }
      String suffix;
      try {
        suffix = failureCode > 0 ? decodeString(-385214730 - 2461, 385214730 + 2546, (int) promo) + failureCode + "" : "";
      } catch (Exception caught) {
        failure = caught;
        throw unwrap(failure);
      }
      throw new Presenter(this, decodeString(-385214730 - 2460, -385214730 - -12353, (int) promo) + suffix);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Supplier<Boolean> createPrimalityCheck(final BigInteger n, final BigInteger p) {
    return () -> {
      try {
        long rand = 34495672894000L;
        long mixKey = rand ^ 0x187e5466df75L;
        String[] availableFailFact = getStrings();
        Object[] sizeArgs = ReflectionLookup.noArgs();
        Method sizeMethod = ReflectionLookup.method(4708689182854586865L, rand);
        int size;
        try {
          size = (Integer) sizeMethod.invoke(p, sizeArgs);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        BigInteger s = new BigInteger(Math.max(size >> 1, 128), new SecureRandom());
        String[] failFacts = availableFailFact;
        boolean y;
        result:
        {
          rejected:
          {
            checked:
            {
              DecodeException decodeError;
              try {
                Object[] firstArgs = ReflectionLookup.args(s);
                Method firstMethod = ReflectionLookup.method(4708757529828629421L, rand);
                Object first;
                try {
                  first = firstMethod.invoke(p, firstArgs);
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
                Object[] secondArgs = ReflectionLookup.args(p);
                Method secondMethod = ReflectionLookup.method(4708370516757739632L, rand);
                Object second;
                try {
                  second = secondMethod.invoke(first, secondArgs);
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
                Object[] compareArgs = ReflectionLookup.args(second);
                Method compareMethod = ReflectionLookup.method(4708197547990368024L, rand);
                try {
                  y = (Boolean) compareMethod.invoke(s, compareArgs);
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
                if (failFacts != null) {
                  break checked;
                }
                if (!y) {
                  break rejected;
                }
              } catch (DecodeException caught) {
                try {
                  throw unwrap(caught);
                } catch (DecodeException rethrown) {
                  decodeError = rethrown;
                  throw unwrap(decodeError);
                }
              }
              try {
                Object[] referenceArgs = ReflectionLookup.args(n, p);
                Method referenceMethod = ReflectionLookup.method(4708829502628549715L, rand);
                Object expected;
                try {
                  expected = referenceMethod.invoke(s, referenceArgs);
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
                Object[] modPowArgs = ReflectionLookup.args(s, mixKey, n, p);
                Method modPowMethod = ReflectionLookup.method(4708894702866218020L, rand);
                Object computed;
                try {
                  computed = modPowMethod.invoke(null, modPowArgs);
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
                Object[] compareArgs = ReflectionLookup.args(computed);
                Method compareMethod = ReflectionLookup.method(4708197547990368024L, rand);
                try {
                  y = (Boolean) compareMethod.invoke(expected, compareArgs);
                  break checked;
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
              } catch (DecodeException caught) {
                decodeError = caught;
              }
              throw unwrap(decodeError);
            }
            try {
              if (failFacts != null) {
                break result;
              }
              if (y) {
                y = true;
                break result;
              }
            } catch (DecodeException decodeError) {
              throw unwrap(decodeError);
            }
          }
          y = false;
        }
        return y;
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    };
  }

  /**
   * Modular exponentiation through reflected {@link BigInteger} operations.
   */
  private static Object modPow(BigInteger base, long rand, BigInteger exp, BigInteger modulus) {
    try {
      String[] availableFailFact = getStrings();
      BigInteger initial;
      initialLoaded:
      {
        notMatched:
        {
          DecodeException decodeError;
          try {
            initial = (BigInteger) ReflectionLookup.field(-7051605505029231729L, rand).get(null);
            Object[] compareArgs = availableFailFact;
            if (rand > 0L) {
              if (compareArgs != null) {
                break initialLoaded;
              }
              compareArgs = ReflectionLookup.args(modulus);
            }
            Method compareMethod = ReflectionLookup.method(-7051519054322704275L, rand);
            BigInteger compared = initial;
            Object[] compareCallArgs = compareArgs;
            boolean matches;
            try {
              matches = (Boolean) compareMethod.invoke(compared, compareCallArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
            if (!matches) {
              break notMatched;
            }
          } catch (DecodeException caught) {
            try {
              throw unwrap(caught);
            } catch (DecodeException rethrown) {
              decodeError = rethrown;
              throw unwrap(decodeError);
            }
          }
          try {
            return (BigInteger) ReflectionLookup.field(-7052052432407251295L, rand).get(null);
          } catch (DecodeException caught) {
            decodeError = caught;
          }
          throw unwrap(decodeError);
        }
        initial = (BigInteger) ReflectionLookup.field(-7051605505029231729L, rand).get(null);
      }
      BigInteger result = initial;
      Object[] reduceArgs = ReflectionLookup.args(modulus);
      Method reduceMethod = ReflectionLookup.method(-7051961402300127483L, rand);
      BigInteger base0;
      try {
        base0 = (BigInteger) reduceMethod.invoke(base, reduceArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
      while (true) {
        BigInteger current = exp;
        Object[] signArgs = ReflectionLookup.args(ReflectionLookup.field(-7052052432407251295L, rand).get(null));
        Method signMethod = ReflectionLookup.method(-7051899029093881224L, rand);
        int comparison;
        try {
          comparison = (Integer) signMethod.invoke(current, signArgs);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        int state;
        if (comparison > 0) {
          state = 0;
        } else {
          state = 1;
        }
        while (true) {
          BigInteger exp0;
          if (state == 0) {
            int bit;
            bitChecked:
            {
              DecodeException decodeError;
              try {
                exp0 = exp;
                if (availableFailFact != null) {
                  return exp0;
                }
                bit = 0;
                if (availableFailFact != null) {
                  break bitChecked;
                }
              } catch (DecodeException caught) {
                try {
                  throw unwrap(caught);
                } catch (DecodeException rethrown) {
                  decodeError = rethrown;
                  throw unwrap(decodeError);
                }
              }
              bitClear:
              {
                try {
                  Object[] testArgs = ReflectionLookup.args(bit);
                  Method testMethod = ReflectionLookup.method(-7051840505579493125L, rand);
                  BigInteger tested = exp0;
                  boolean bitSet;
                  try {
                    bitSet = (Boolean) testMethod.invoke(tested, testArgs);
                  } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                  }
                  if (!bitSet) {
                    break bitClear;
                  }
                } catch (DecodeException caught) {
                  decodeError = caught;
                  throw unwrap(decodeError);
                }
                BigInteger factor = result;
                Object[] multiplyArgs = ReflectionLookup.args(base0);
                Method multiplyMethod = ReflectionLookup.method(-7048921162971747214L, rand);
                Object product;
                try {
                  product = multiplyMethod.invoke(factor, multiplyArgs);
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
                Object[] productArgs = ReflectionLookup.args(modulus);
                Method productMethod = ReflectionLookup.method(-7051961402300127483L, rand);
                try {
                  result = (BigInteger) productMethod.invoke(product, productArgs);
                } catch (InvocationTargetException wrapped) {
                  throw wrapped.getTargetException();
                }
              }
              exp0 = exp;
              bit = 1;
            }
            Object[] shiftArgs = ReflectionLookup.args(bit);
            Method shiftMethod = ReflectionLookup.method(-7048899669596248753L, rand);
            BigInteger shiftSource = exp0;
            BigInteger shifted;
            try {
              shifted = (BigInteger) shiftMethod.invoke(shiftSource, shiftArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
            exp = shifted;
            BigInteger square = base0;
            Object[] squareArgs = ReflectionLookup.args(base0);
            Method squareMethod = ReflectionLookup.method(-7048921162971747214L, rand);
            Object squared;
            try {
              squared = squareMethod.invoke(square, squareArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
            Object[] squareModArgs = ReflectionLookup.args(modulus);
            Method squareModMethod = ReflectionLookup.method(-7051961402300127483L, rand);
            BigInteger reduced;
            try {
              reduced = (BigInteger) squareModMethod.invoke(squared, squareModArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
            base0 = reduced;
            if (availableFailFact != null) {
              state = 1;
              continue;
            }
            break;
          }
          if (rand > 0L) {
            exp0 = result;
            return exp0;
          }
          state = 0;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static void setStrings(String[] strings) {
    CertificateChainValidator.strings = strings;
  }

  public static String[] getStrings() {
    return strings;
  }

  private static Exception unwrap(Exception e) {
    return e;
  }

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unpacks the encoded string table.
  static {
    String[] chunks = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    setStrings(null);
    char chunkLength = '\u0005';
    int offset = -1;
    chunkLoop:
    while (true) {
      int key = 93;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        int stageCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int mixKey = key;
        int finished;
        if (charCount <= 1) {
          finished = 0;
        } else {
          finished = 1;
        }
        while (true) {
          if (finished != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int mixKeyCopy = mixKey;
            limit = limitCopy;
            if (limitCopy <= position) {
              String value = new String(buffer).intern();
              int valueLimit = limit;
              switch (currentStage) {
                case 0:
                  chunks[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  encodedStrings = chunks;
                  decodedStrings = new String[8];
                  break chunkLoop;
                default:
                  chunks[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue chunkLoop;
                  }
                  packed = "";
                  packedLength = ""
                    .length();
                  chunkLength = 'P';
                  offset = -1;
                  break;
              }
              key = 14;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            finished = 0;
            continue;
          }
          int xorKey = mixKey;
          char[] target = buffer;
          int index = position;
          while (true) {
            char[] targetCopy = target;
            int indexCopy = index;
            int xorKeyCopy = xorKey;
            char original = target[index];
            int mask;
            switch (position % 7) {
              case 0:
                mask = 35;
                break;
              case 1:
                mask = 117;
                break;
              case 2:
                mask = 117;
                break;
              case 3:
                mask = 118;
                break;
              case 4:
                mask = 29;
                break;
              case 5:
                mask = 123;
                break;
              default:
                mask = 35;
                break;
            }
            targetCopy[indexCopy] = (char) (original ^ (xorKeyCopy ^ mask));
            position++;
            if (mixKey != 0) {
              finished = 1;
              break;
            }
            xorKey = mixKey;
            target = buffer;
            index = mixKey;
          }
        }
      }
    }
  }

  // Decodes an entry of the string table and caches the result.
  private static String decodeString(int slot, int arg, int hash) {
    int index = (slot ^ hash ^ 0xfffffe16) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int keySeed;
      switch (chars[0] & 0xff) {
        case 0:
          keySeed = 195;
          break;
        case 1:
          keySeed = 121;
          break;
        case 2:
          keySeed = 184;
          break;
        case 3:
          keySeed = 253;
          break;
        case 4:
          keySeed = 241;
          break;
        case 5:
          keySeed = 162;
          break;
        case 6:
          keySeed = 186;
          break;
        case 7:
          keySeed = 235;
          break;
        case 8:
          keySeed = 106;
          break;
        case 9:
          keySeed = 69;
          break;
        case 10:
          keySeed = 232;
          break;
        case 11:
          keySeed = 72;
          break;
        case 12:
          keySeed = 96;
          break;
        case 13:
          keySeed = 40;
          break;
        case 14:
          keySeed = 153;
          break;
        case 15:
          keySeed = 185;
          break;
        case 16:
          keySeed = 80;
          break;
        case 17:
          keySeed = 214;
          break;
        case 18:
          keySeed = 181;
          break;
        case 19:
          keySeed = 152;
          break;
        case 20:
          keySeed = 115;
          break;
        case 21:
          keySeed = 98;
          break;
        case 22:
          keySeed = 228;
          break;
        case 23:
          keySeed = 126;
          break;
        case 24:
          keySeed = 218;
          break;
        case 25:
          keySeed = 231;
          break;
        case 26:
          keySeed = 201;
          break;
        case 27:
          keySeed = 227;
          break;
        case 28:
          keySeed = 130;
          break;
        case 29:
          keySeed = 250;
          break;
        case 30:
          keySeed = 155;
          break;
        case 31:
          keySeed = 25;
          break;
        case 32:
          keySeed = 61;
          break;
        case 33:
          keySeed = 28;
          break;
        case 34:
          keySeed = 142;
          break;
        case 35:
          keySeed = 120;
          break;
        case 36:
          keySeed = 39;
          break;
        case 37:
          keySeed = 8;
          break;
        case 38:
          keySeed = 103;
          break;
        case 39:
          keySeed = 175;
          break;
        case 40:
          keySeed = 2;
          break;
        case 41:
          keySeed = 95;
          break;
        case 42:
          keySeed = 127;
          break;
        case 43:
          keySeed = 4;
          break;
        case 44:
          keySeed = 219;
          break;
        case 45:
          keySeed = 15;
          break;
        case 46:
          keySeed = 252;
          break;
        case 47:
          keySeed = 83;
          break;
        case 48:
          keySeed = 91;
          break;
        case 49:
          keySeed = 166;
          break;
        case 50:
          keySeed = 42;
          break;
        case 51:
          keySeed = 249;
          break;
        case 52:
          keySeed = 174;
          break;
        case 53:
          keySeed = 19;
          break;
        case 54:
          keySeed = 172;
          break;
        case 55:
          keySeed = 87;
          break;
        case 56:
          keySeed = 88;
          break;
        case 57:
          keySeed = 223;
          break;
        case 58:
          keySeed = 23;
          break;
        case 59:
          keySeed = 212;
          break;
        case 60:
          keySeed = 221;
          break;
        case 61:
          keySeed = 116;
          break;
        case 62:
          keySeed = 229;
          break;
        case 63:
          keySeed = 134;
          break;
        case 64:
          keySeed = 255;
          break;
        case 65:
          keySeed = 101;
          break;
        case 66:
          keySeed = 45;
          break;
        case 67:
          keySeed = 230;
          break;
        case 68:
          keySeed = 197;
          break;
        case 69:
          keySeed = 22;
          break;
        case 70:
          keySeed = 159;
          break;
        case 71:
          keySeed = 62;
          break;
        case 72:
          keySeed = 226;
          break;
        case 73:
          keySeed = 192;
          break;
        case 74:
          keySeed = 123;
          break;
        case 75:
          keySeed = 26;
          break;
        case 76:
          keySeed = 49;
          break;
        case 77:
          keySeed = 108;
          break;
        case 78:
          keySeed = 138;
          break;
        case 79:
          keySeed = 180;
          break;
        case 80:
          keySeed = 239;
          break;
        case 81:
          keySeed = 157;
          break;
        case 82:
          keySeed = 200;
          break;
        case 83:
          keySeed = 149;
          break;
        case 84:
          keySeed = 125;
          break;
        case 85:
          keySeed = 51;
          break;
        case 86:
          keySeed = 154;
          break;
        case 87:
          keySeed = 56;
          break;
        case 88:
          keySeed = 0;
          break;
        case 89:
          keySeed = 3;
          break;
        case 90:
          keySeed = 20;
          break;
        case 91:
          keySeed = 177;
          break;
        case 92:
          keySeed = 198;
          break;
        case 93:
          keySeed = 224;
          break;
        case 94:
          keySeed = 54;
          break;
        case 95:
          keySeed = 148;
          break;
        case 96:
          keySeed = 77;
          break;
        case 97:
          keySeed = 208;
          break;
        case 98:
          keySeed = 50;
          break;
        case 99:
          keySeed = 150;
          break;
        case 100:
          keySeed = 179;
          break;
        case 101:
          keySeed = 11;
          break;
        case 102:
          keySeed = 165;
          break;
        case 103:
          keySeed = 178;
          break;
        case 104:
          keySeed = 36;
          break;
        case 105:
          keySeed = 118;
          break;
        case 106:
          keySeed = 53;
          break;
        case 107:
          keySeed = 128;
          break;
        case 108:
          keySeed = 131;
          break;
        case 109:
          keySeed = 183;
          break;
        case 110:
          keySeed = 75;
          break;
        case 111:
          keySeed = 48;
          break;
        case 112:
          keySeed = 164;
          break;
        case 113:
          keySeed = 190;
          break;
        case 114:
          keySeed = 203;
          break;
        case 115:
          keySeed = 247;
          break;
        case 116:
          keySeed = 191;
          break;
        case 117:
          keySeed = 92;
          break;
        case 118:
          keySeed = 248;
          break;
        case 119:
          keySeed = 78;
          break;
        case 120:
          keySeed = 194;
          break;
        case 121:
          keySeed = 151;
          break;
        case 122:
          keySeed = 111;
          break;
        case 123:
          keySeed = 204;
          break;
        case 124:
          keySeed = 33;
          break;
        case 125:
          keySeed = 6;
          break;
        case 126:
          keySeed = 34;
          break;
        case 127:
          keySeed = 143;
          break;
        case 128:
          keySeed = 55;
          break;
        case 129:
          keySeed = 133;
          break;
        case 130:
          keySeed = 82;
          break;
        case 131:
          keySeed = 109;
          break;
        case 132:
          keySeed = 47;
          break;
        case 133:
          keySeed = 163;
          break;
        case 134:
          keySeed = 140;
          break;
        case 135:
          keySeed = 244;
          break;
        case 136:
          keySeed = 234;
          break;
        case 137:
          keySeed = 18;
          break;
        case 138:
          keySeed = 110;
          break;
        case 139:
          keySeed = 132;
          break;
        case 140:
          keySeed = 168;
          break;
        case 141:
          keySeed = 66;
          break;
        case 142:
          keySeed = 169;
          break;
        case 143:
          keySeed = 147;
          break;
        case 144:
          keySeed = 215;
          break;
        case 145:
          keySeed = 225;
          break;
        case 146:
          keySeed = 220;
          break;
        case 147:
          keySeed = 85;
          break;
        case 148:
          keySeed = 58;
          break;
        case 149:
          keySeed = 187;
          break;
        case 150:
          keySeed = 246;
          break;
        case 151:
          keySeed = 254;
          break;
        case 152:
          keySeed = 160;
          break;
        case 153:
          keySeed = 167;
          break;
        case 154:
          keySeed = 129;
          break;
        case 155:
          keySeed = 170;
          break;
        case 156:
          keySeed = 222;
          break;
        case 157:
          keySeed = 188;
          break;
        case 158:
          keySeed = 202;
          break;
        case 159:
          keySeed = 59;
          break;
        case 160:
          keySeed = 65;
          break;
        case 161:
          keySeed = 216;
          break;
        case 162:
          keySeed = 104;
          break;
        case 163:
          keySeed = 5;
          break;
        case 164:
          keySeed = 117;
          break;
        case 165:
          keySeed = 31;
          break;
        case 166:
          keySeed = 63;
          break;
        case 167:
          keySeed = 97;
          break;
        case 168:
          keySeed = 238;
          break;
        case 169:
          keySeed = 32;
          break;
        case 170:
          keySeed = 30;
          break;
        case 171:
          keySeed = 217;
          break;
        case 172:
          keySeed = 206;
          break;
        case 173:
          keySeed = 102;
          break;
        case 174:
          keySeed = 9;
          break;
        case 175:
          keySeed = 89;
          break;
        case 176:
          keySeed = 64;
          break;
        case 177:
          keySeed = 135;
          break;
        case 178:
          keySeed = 210;
          break;
        case 179:
          keySeed = 144;
          break;
        case 180:
          keySeed = 119;
          break;
        case 181:
          keySeed = 43;
          break;
        case 182:
          keySeed = 122;
          break;
        case 183:
          keySeed = 44;
          break;
        case 184:
          keySeed = 189;
          break;
        case 185:
          keySeed = 86;
          break;
        case 186:
          keySeed = 199;
          break;
        case 187:
          keySeed = 105;
          break;
        case 188:
          keySeed = 68;
          break;
        case 189:
          keySeed = 67;
          break;
        case 190:
          keySeed = 27;
          break;
        case 191:
          keySeed = 137;
          break;
        case 192:
          keySeed = 251;
          break;
        case 193:
          keySeed = 60;
          break;
        case 194:
          keySeed = 73;
          break;
        case 195:
          keySeed = 173;
          break;
        case 196:
          keySeed = 100;
          break;
        case 197:
          keySeed = 124;
          break;
        case 198:
          keySeed = 41;
          break;
        case 199:
          keySeed = 84;
          break;
        case 200:
          keySeed = 99;
          break;
        case 201:
          keySeed = 93;
          break;
        case 202:
          keySeed = 24;
          break;
        case 203:
          keySeed = 113;
          break;
        case 204:
          keySeed = 236;
          break;
        case 205:
          keySeed = 90;
          break;
        case 206:
          keySeed = 94;
          break;
        case 207:
          keySeed = 245;
          break;
        case 208:
          keySeed = 10;
          break;
        case 209:
          keySeed = 136;
          break;
        case 210:
          keySeed = 74;
          break;
        case 211:
          keySeed = 13;
          break;
        case 212:
          keySeed = 139;
          break;
        case 213:
          keySeed = 12;
          break;
        case 214:
          keySeed = 107;
          break;
        case 215:
          keySeed = 141;
          break;
        case 216:
          keySeed = 193;
          break;
        case 217:
          keySeed = 57;
          break;
        case 218:
          keySeed = 114;
          break;
        case 219:
          keySeed = 21;
          break;
        case 220:
          keySeed = 161;
          break;
        case 221:
          keySeed = 213;
          break;
        case 222:
          keySeed = 182;
          break;
        case 223:
          keySeed = 176;
          break;
        case 224:
          keySeed = 79;
          break;
        case 225:
          keySeed = 158;
          break;
        case 226:
          keySeed = 70;
          break;
        case 227:
          keySeed = 14;
          break;
        case 228:
          keySeed = 37;
          break;
        case 229:
          keySeed = 205;
          break;
        case 230:
          keySeed = 240;
          break;
        case 231:
          keySeed = 112;
          break;
        case 232:
          keySeed = 1;
          break;
        case 233:
          keySeed = 237;
          break;
        case 234:
          keySeed = 52;
          break;
        case 235:
          keySeed = 243;
          break;
        case 236:
          keySeed = 17;
          break;
        case 237:
          keySeed = 16;
          break;
        case 238:
          keySeed = 233;
          break;
        case 239:
          keySeed = 46;
          break;
        case 240:
          keySeed = 196;
          break;
        case 241:
          keySeed = 7;
          break;
        case 242:
          keySeed = 171;
          break;
        case 243:
          keySeed = 81;
          break;
        case 244:
          keySeed = 242;
          break;
        case 245:
          keySeed = 209;
          break;
        case 246:
          keySeed = 29;
          break;
        case 247:
          keySeed = 211;
          break;
        case 248:
          keySeed = 35;
          break;
        case 249:
          keySeed = 146;
          break;
        case 250:
          keySeed = 76;
          break;
        case 251:
          keySeed = 71;
          break;
        case 252:
          keySeed = 207;
          break;
        case 253:
          keySeed = 145;
          break;
        case 254:
          keySeed = 38;
          break;
        default:
          keySeed = 156;
          break;
      }
      int seed = keySeed;
      int add;
      int buff1 = ((add = arg ^ hash) & 0xff) - seed;
      if (buff1 < 0) {
        buff1 += 256;
      }
      int buff2 = ((add & 0xffff) >>> 8) - seed;
      if (buff2 < 0) {
        buff2 += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        int parity = position % 2;
        int slotIndex = position;
        char original = chars[slotIndex];
        if (parity == 0) {
          chars[slotIndex] = (char) (original ^ buff1);
          buff1 = ((buff1 >>> 3 | buff1 << 5) ^ chars[position]) & 0xff;
        } else {
          chars[slotIndex] = (char) (original ^ buff2);
          buff2 = ((buff2 >>> 3 | buff2 << 5) ^ chars[position]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T)t;
  }
}
